package app.chooser;

import com.norrinix.seedvpn.Services.AdServices.AppOpenManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * kind decides the target type: 0 is ChooseServerFragment, 1 is DetailFragment, and any other
 * kind is AppOpenManager. A mismatch makes the cast throw.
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
        // Every kind goes through showAd, which branches on kind again.
        switch (kind) {
            case 0: {
                InterstitialAd ad = (InterstitialAd) object;
                showAd(ad);
                return;
            }
            case 1: {
                InterstitialAd ad = (InterstitialAd) object;
                showAd(ad);
                return;
            }
            default: {
                InterstitialAd ad = (InterstitialAd) object;
                showAd(ad);
            }
        }
    }

    public final void showAd(InterstitialAd ad) {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                // Registers FullScreenAdCallback kind 0, whose dismissal finishes connecting with false.
                ad.setFullScreenContentCallback(new FullScreenAdCallback(0, this));
                ad.show(fragment.getActivity());
                return;
            }
            case 1: {
                DetailFragment fragment = (DetailFragment) target;
                // setAdHandled(true) runs before the activity check, so it happens even when the ad is
                // not shown.
                fragment.setAdHandled(true);
                if (fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
                    return;
                }
                fragment.analytics.logEvent("QVBQX0RFVEFJTF9QQUdFX0FEX1NIT1dO");
                ad.show(fragment.requireActivity());
                return;
            }
            default: {
                AppOpenManager manager = (AppOpenManager) target;
                // Showing is skipped when there is no live activity.
                if (manager.currentActivity == null || manager.currentActivity.isDestroyed()) {
                    return;
                }
                // FullScreenAdCallback kind 4 reads this callback's target to log the shown event.
                ad.setFullScreenContentCallback(new FullScreenAdCallback(4, this));
                ad.show(manager.currentActivity);
            }
        }
    }

    @Override
    public final void onFailure(LoadAdError adError) {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                // A load failure finishes connecting with true, while the dismissal path in
                // FullScreenAdCallback passes false.
                fragment.finishConnecting(true);
                break;
            }
            case 1: {
                DetailFragment listener = (DetailFragment) target;
                listener.analytics.logEvent("QVBQX0RFVEFJTF9QQUdFX0FEX0ZBSUxFRA");
                listener.setAdHandled(true);
                break;
            }
            default: {
                AppOpenManager manager = (AppOpenManager) target;
                manager.analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE");
            }
        }
    }

    @Override
    public final void onStart() {
        // For kind 0, onStart and onComplete also finish connecting with true.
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
                AppOpenManager manager = (AppOpenManager) target;
                manager.analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE");
            }
            default: ;
        }
    }
}
