/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which is not rebuilt here: an ad. */
package com.facebook.ads;

/**
 * Declares no methods here, unlike the SDK's Ad interface, which has destroy and getPlacementId.
 */
public interface Ad {
}
