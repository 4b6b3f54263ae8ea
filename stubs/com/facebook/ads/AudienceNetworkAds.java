/* Stand-in for the Audience Network ad SDK (com.facebook.ads): there is nothing to initialise. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Ignores the context and sets nothing up, unlike the SDK's initialize.
     */
    public static void initialize(Context context) {
    }
}
