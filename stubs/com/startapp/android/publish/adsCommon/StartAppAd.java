// Stand-in for the StartApp ads SDK: static ad controls that do nothing.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Every method here has an empty body, unlike StartApp's, which act on the ads they control.
 */
public class StartAppAd {
    public static void disableSplash() {
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
