/*
 * Holds one eagerly created, process-wide instance carrying the signed-in account and a pending
 * URL, which starts empty.
 */
package com.example.gonymac.litefb;

import com.example.gonymac.litefb.model.SessionData;

public class AppState {
    public SessionData account;
    public String pendingUrl = "";

    private static AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }

    private AppState() {}

}
