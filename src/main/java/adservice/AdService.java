/*
 * Contract for interstitials per AdType; only loadAd takes a timeout in milliseconds.
 */
package adservice;

import callbacks.AdCallback;

/**
 * Interstitial ads by place: show one now, load one for a callback, or ask whether one is ready.
 */
public interface AdService {
    void requestAd(AdType adType);

    void requestAdWithCallback(AdType adType, AdCallback callback);

    boolean canShowAd(AdType adType);

    void loadAd(AdType adType, AdCallback callback, int timeoutMillis);
}
