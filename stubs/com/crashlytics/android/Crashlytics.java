// Stand-in for the Crashlytics kit: an empty kit object.
package com.crashlytics.android;

public class Crashlytics {
    public Crashlytics() {
    }
}
