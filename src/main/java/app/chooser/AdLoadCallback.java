package app.chooser;

import com.norrinix.seedvpn.Services.AdServices.AppOpenManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * kind decides the target type: 0 is ChooseServerFragment, 1 is InterstitialHostFragment, and any
 * other kind is FullScreenAdManager. A mismatch makes the cast throw.
 */
public final class AdLoadCallback extends callbacks.AdCallback {

    public final int kind;
    public final Object target;

    public AdLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object object) {
        // Every kind goes through loadAd, which branches on kind again.
        switch (kind) {
            case 0: {
                InterstitialAd ad = (InterstitialAd) object;
                loadAd(ad);
                return;
            }
            case 1: {
                InterstitialAd ad = (InterstitialAd) object;
                loadAd(ad);
                return;
            }
            default: {
                InterstitialAd ad = (InterstitialAd) object;
                loadAd(ad);
            }
        }
    }

    public final void loadAd(InterstitialAd ad) {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                // Registers AdCallback kind 0, whose H finishes connecting with false.
                ad.setFullScreenContentCallback(new AdCallback(0, this));
                ad.show(fragment.getActivity());
                return;
            }
            case 1: {
                DetailFragment fragment = (DetailFragment) target;
                // W(true) runs before the activity check, so it happens even when the ad is not
                // shown.
                fragment.W(true);
                if (fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
                    return;
                }
                fragment.analytics.logEvent("QVBQX0RFVEFJTF9QQUdFX0FEX1NIT1dO");
                ad.show(fragment.requireActivity());
                return;
            }
            default: {
                AppOpenManager b = (AppOpenManager) target;
                // Showing is skipped when there is no live activity.
                if (b.currentActivity == null || b.currentActivity.isDestroyed()) {
                    return;
                }
                // AdCallback kind 4 reads this callback's target to log the shown event.
                ad.setFullScreenContentCallback(new AdCallback(4, this));
                ad.show(b.currentActivity);
            }
        }
    }

    @Override
    public final void onFailure(LoadAdError adError) {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                // A load failure finishes connecting with true, while the dismissal path in
                // AdCallback passes false.
                fragment.finishConnecting(true);
                break;
            }
            case 1: {
                DetailFragment listener = (DetailFragment) target;
                listener.analytics.logEvent("QVBQX0RFVEFJTF9QQUdFX0FEX0ZBSUxFRA");
                listener.W(true);
                break;
            }
            default: {
                AppOpenManager b = (AppOpenManager) target;
                b.analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE");
            }
        }
    }

    @Override
    public final void onStart() {
        // For kind 0, h and i also finish connecting with true.
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                fragment.finishConnecting(true);
            }
            default: ;
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                fragment.finishConnecting(true);
                return;
            }
            case 2: {
                AppOpenManager b = (AppOpenManager) target;
                b.analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE");
            }
            default: ;
        }
    }
}
