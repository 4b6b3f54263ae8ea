/* Stand-in for the Audience Network ad SDK (com.facebook.ads): a banner's size. */
package com.facebook.ads;

public class AdSize {
    /**
     * Holds no width or height here, unlike the SDK's sizes.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
