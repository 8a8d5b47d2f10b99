// Stand-in for the StartApp ads SDK: initialisation is a no-op.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * The body is empty here, unlike StartApp's init, which sets up the SDK for the given app id.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
