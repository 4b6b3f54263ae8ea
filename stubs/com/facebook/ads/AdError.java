/* Stand-in for the Audience Network ad SDK (com.facebook.ads): why an ad did not load. */
package com.facebook.ads;

/**
 * Carries only a message here, while the SDK's AdError also has an error code.
 */
public class AdError {
    /** No ad network is reachable, so every request ends unfilled. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
