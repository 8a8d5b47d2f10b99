// Stand-in for the StartApp ads SDK: interstitial preferences holder.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    private int secondsBetweenAds;

    public AutoInterstitialPreferences() {
    }

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        this.secondsBetweenAds = seconds;
        return this;
    }
}
