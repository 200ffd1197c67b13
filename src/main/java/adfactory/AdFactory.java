/*
 * Wraps InterstitialAd.load per AdType, reading each slot's unit id, request, enable flag and time
 * to live from AppConfig. Two EnumMaps hold at most one preloaded ad per type and the time it
 * arrived, and both are touched only under the instance lock. loadNow first serves a fresh cached
 * ad; otherwise it starts a load that races a main-looper timeout, and whichever of load, failure
 * or timeout comes first answers the callback.
 */
package adfactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adservice.AdType;
import callbacks.AdCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

import d4.AdSlot;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Loads the interstitial of each place through the ad SDK, with a timeout, and keeps an ad that
 * was loaded ahead of time until its slot's time to live runs out.
 */
public final class AdFactory {
    public final Context context;
    /**
     * Written together with cachedAt and removed together with it, so a cached ad always has its
     * arrival time beside it.
     */
    private final Map<AdType, InterstitialAd> cached = new EnumMap<>(AdType.class);
    private final Map<AdType, Long> cachedAt = new EnumMap<>(AdType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdFactory(Context context) {
        this.context = context;
    }

    private static AdSlot slot(AdType type) {
        return AppConfig.AdsConfigInstance.slotFor(type);
    }

    public boolean isBlocked(AdType type) {
        AdSlot slot = slot(type);
        // A type with no slot counts as blocked, just as a disabled slot does.
        return slot == null || !slot.enable;
    }

    public synchronized boolean isReady(AdType type) {
        Long at = cachedAt.get(type);
        // Fresh means loaded less than ttlInMinutes ago: with a 60-minute TTL, an ad cached at
        // time t stays ready until t + 3,600,000 ms.
        return cached.get(type) != null && at != null
                && System.currentTimeMillis() - at < TimeUnit.MINUTES.toMillis(slot(type).ttlInMinutes);
    }

    /**
     * Answers the callback once: onStart when the slot is off, onSuccess with a ready or loaded ad
     * (when it is to be delivered), onFailure when the load fails, onComplete when it takes longer
     * than timeoutMillis. An ad not to be delivered is kept for the next request.
     */
    public void loadNow(int timeoutMillis, AdType type, AdCallback callback, boolean deliver) {
        if (isBlocked(type)) {
            if (callback != null) callback.onStart();
            return;
        }
        // Taking and removing the cached ad under the lock keeps two callers from receiving the
        // same ad.
        synchronized (this) {
            if (deliver && isReady(type)) {
                InterstitialAd ad = cached.remove(type);
                cachedAt.remove(type);
                if (callback != null) callback.onSuccess(ad);
                return;
            }
        }
        // A one-element array so that the timeout lambda and the load callback share one flag
        // marking that the callback was answered.
        boolean[] answered = {false};
        Runnable timeout = () -> {
            if (!answered[0]) {
                answered[0] = true;
                if (callback != null) callback.onComplete();
            }
        };
        // The timeout is posted before the load starts, so even a slow SDK answer races against
        // it.
        handler.postDelayed(timeout, timeoutMillis);
        InterstitialAd.load(context, slot(type).adUnitId, slot(type).buildRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Removing the timeout first keeps it from answering after the ad has arrived.
                handler.removeCallbacks(timeout);
                if (deliver && callback != null && !answered[0]) {
                    answered[0] = true;
                    callback.onSuccess(ad);
                } else {
                    // An ad that is not to be delivered, has no callback, or arrived after the
                    // timeout answered is cached with its arrival time for the next request,
                    // replacing any older one.
                    synchronized (AdFactory.this) {
                        cached.put(type, ad);
                        cachedAt.put(type, System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failure that comes after the timeout already answered is dropped.
                handler.removeCallbacks(timeout);
                if (!answered[0]) {
                    answered[0] = true;
                    if (callback != null) callback.onFailure(error);
                }
            }
        });
    }
}
