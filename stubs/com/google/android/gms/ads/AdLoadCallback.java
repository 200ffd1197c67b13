// Stand-in for the ad SDK (Google Mobile Ads and its native templates); see the README.
package com.google.android.gms.ads;

/**
 * Part of the ad SDK stand-in: the answer to a full-screen ad load.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /**
     * Answers the load of an ad that the stand-in does not have.
     */
    public static void noFill(AdLoadCallback<?> callback) {
        // The SDK's AdLoadCallback has no such method.
        LoadAdError.answerNoFill(callback);
    }
}
