/* Stand-in for the Tappx ad SDK, which is not rebuilt here: a full-screen ad that never fills, as
   no ad network is reachable, so nothing is shown. */
package com.tappx.sdk.android;

import android.content.Context;

public class TappxInterstitial {
    public TappxInterstitial(Context context, String appKey) {
    }

    public void setAutoShowWhenReady(boolean autoShow) {
    }

    /**
     * Requests nothing, so even with auto-show on no ad ever appears, unlike the SDK.
     */
    public void loadAd() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
