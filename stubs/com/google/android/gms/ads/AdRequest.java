// Stand-in for the ad SDK (Google Mobile Ads and its native templates); see the README.
package com.google.android.gms.ads;

/**
 * Part of the ad SDK stand-in (Google Mobile Ads cannot be had here): an ad request.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
