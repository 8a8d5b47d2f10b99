/*
 * Plain holder for four session strings, each starting as an empty string rather than null.
 */
package com.example.gonymac.litefb.model;

public class SessionData {
    public String sessionId = "";
    public String userName = "";
    public String cookie = "";
    public String profileUrl = "";
}
