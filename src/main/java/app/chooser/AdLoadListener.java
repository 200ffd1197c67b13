/*
 * Handles the result of an interstitial ad load for a MainFragment, with adType choosing what
 * happens. Type 0 shows a loaded ad only while the fragment's activity is alive, and only logs on
 * failure. Every other type logs analytics and then either shows the ad or marks the fragment's
 * connecting dialog as ready, so the connect flow is not left waiting. onSuccess hands the ad to
 * handleLoadedAd. onStart and onComplete act only for type 1.
 */
package app.chooser;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.norrinix.seedvpn.CrossCutting.AppConfig;


public final class AdLoadListener extends callbacks.AdCallback {

    /**
     * 0 selects the first branch of each switch and any other value the second, except that
     * onStart and onComplete react only to 1.
     */
    public final int adType;

    public final MainFragment fragment;

    public AdLoadListener(MainFragment fragment, int adType) {
        this.adType = adType;
        this.fragment = fragment;
    }

    /**
     * For type 0 nothing happens if the activity is gone or destroyed: no event is logged and the
     * ad is dropped.
     */
    public final void handleLoadedAd(final InterstitialAd ad) {
        switch (adType) {
            case 0:
                if (fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
                    fragment.analytics.logEvent("QVBQX1NQTEFTSF9BRF9TSE9XTg");
                    // Without this flag the ad is still shown, but no FullScreenAdCallback is
                    // attached to receive its events.
                    if (AppConfig.ShowProxyOptions) {
                        ad.setFullScreenContentCallback(new FullScreenAdCallback(1, this));
                    }
                    new Handler(Looper.getMainLooper()).post(() -> ad.show(fragment.requireActivity()));
                }
                return;
            default:
                fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new CallbackAdapter(10));
                // For other types the callback is attached before any show; with no activity the
                // ad is not shown and the dialog is marked ready in its place.
                ad.setFullScreenContentCallback(new FullScreenAdCallback(2, this));
                if (fragment.getActivity() != null) {
                    fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfU0hPV04");
                    ad.show(fragment.requireActivity());
                } else {
                    fragment.connectingDialog.markAdReady();
                }
                return;
        }
    }

    @Override
    public final void onStart() {
        if (adType == 0) {
            return;
        }
        if (adType != 1) {
            return;
        }
        fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfRElTQUJMRQ");
        fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new CallbackAdapter(12));
        fragment.connectingDialog.markAdReady();
    }

    @Override
    public final void onFailure(LoadAdError error) {
        switch (adType) {
            case 0:
                fragment.analytics.logEvent("QVBQX1NQTEFTSF9BRF9GQUlMRUQ");
                return;
            default:
                fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfRkFJTEVE");
                fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new CallbackAdapter(11));
                fragment.connectingDialog.markAdReady();
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (adType) {
            case 0:
                handleLoadedAd((InterstitialAd) result);
                return;
            default:
                handleLoadedAd((InterstitialAd) result);
                return;
        }
    }

    @Override
    public final void onComplete() {
        if (adType == 0) {
            return;
        }
        if (adType != 1) {
            return;
        }
        fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfVElNRU9VVA");
        fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new CallbackAdapter(13));
        fragment.connectingDialog.markAdReady();
    }
}
