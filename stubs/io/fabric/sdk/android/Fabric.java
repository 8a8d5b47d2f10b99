// Stand-in for the Fabric SDK: initialisation is a no-op.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * The body is empty here, unlike Fabric's, which starts the kits passed to it.
     */
    public static void with(Context context, Object... kits) {
    }
}
