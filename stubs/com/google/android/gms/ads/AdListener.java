// Stand-in for the ad SDK (Google Mobile Ads and its native templates); see the README.
package com.google.android.gms.ads;

/**
 * Part of the ad SDK stand-in: what a native or banner ad load reports.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
