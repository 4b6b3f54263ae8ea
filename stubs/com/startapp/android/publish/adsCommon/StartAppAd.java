/* Stand-in for the Start.io ad SDK, which is not rebuilt here: no ad network is reachable, so no
   ad is ever shown. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /**
     * Displays nothing, unlike the SDK, which shows a full-screen ad.
     */
    public void showAd() {
    }
}
