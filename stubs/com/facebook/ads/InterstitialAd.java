/* Stand-in for the Audience Network ad SDK (com.facebook.ads): a full-screen ad. No ad network is
   reachable, so a load answers through the listener's onError with a no-fill error, and nothing
   is shown. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Answers at once, before loadAd returns, and never through onAdLoaded, unlike the SDK,
        // which answers once its request completes.
        listener.onError(this, AdError.NO_FILL);
    }

    public void show() {
    }

    public void destroy() {
    }
}
