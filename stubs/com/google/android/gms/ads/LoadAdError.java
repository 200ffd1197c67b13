// Stand-in for the ad SDK (Google Mobile Ads and its native templates); see the README.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the ad SDK stand-in: why an ad failed to load. The stand-in has no ads, so every load
 * answers NO_FILL, posted on the main thread as the SDK answers.
 */
public class LoadAdError extends AdError {
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static void answerNoFill(AdLoadCallback<?> callback) {
        // The SDK's LoadAdError has no such method.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }
}
