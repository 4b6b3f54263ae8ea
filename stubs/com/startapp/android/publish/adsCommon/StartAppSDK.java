/* Stand-in for the Start.io ad SDK, which is not rebuilt here: there is nothing to initialise. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * Ignores appId and returnAds and starts nothing.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
