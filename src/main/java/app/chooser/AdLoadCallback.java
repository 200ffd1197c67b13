package app.chooser;

import ads.FullScreenAdManager;

/**
 * kind decides the target type: 0 is ChooseServerFragment, 1 is InterstitialHostFragment, and any
 * other kind is FullScreenAdManager. A mismatch makes the cast throw.
 */
public final class AdLoadCallback extends u3.b_2 {

    public final int kind;
    public final Object target;

    public AdLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void c(Object object) {
        // Every kind goes through loadAd, which branches on kind again.
        switch (kind) {
            case 0: {
                u6.a_2 ad = (u6.a_2) object;
                loadAd(ad);
                return;
            }
            case 1: {
                u6.a_2 ad = (u6.a_2) object;
                loadAd(ad);
                return;
            }
            default: {
                u6.a_2 ad = (u6.a_2) object;
                loadAd(ad);
            }
        }
    }

    public final void loadAd(u6.a_2 ad) {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                // Registers AdCallback kind 0, whose H finishes connecting with false.
                ad.b(new AdCallback(0, this));
                ad.c(fragment.j());
                return;
            }
            case 1: {
                InterstitialHostFragment fragment = (InterstitialHostFragment) target;
                // W(true) runs before the activity check, so it happens even when the ad is not
                // shown.
                fragment.W(true);
                if (fragment.j() == null || fragment.j().isDestroyed()) {
                    return;
                }
                fragment.analytics.u("QVBQX0RFVEFJTF9QQUdFX0FEX1NIT1dO");
                ad.c(fragment.O());
                return;
            }
            default: {
                FullScreenAdManager b = (FullScreenAdManager) target;
                // Showing is skipped when there is no live activity.
                if (b.currentActivity == null || b.currentActivity.isDestroyed()) {
                    return;
                }
                // AdCallback kind 4 reads this callback's target to log the shown event.
                ad.b(new AdCallback(4, this));
                ad.c(b.currentActivity);
            }
        }
    }

    @Override
    public final void b(k6.j_2 adError) {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                // A load failure finishes connecting with true, while the dismissal path in
                // AdCallback passes false.
                fragment.finishConnecting(true);
                break;
            }
            case 1: {
                InterstitialHostFragment listener = (InterstitialHostFragment) target;
                listener.analytics.u("QVBQX0RFVEFJTF9QQUdFX0FEX0ZBSUxFRA");
                listener.W(true);
                break;
            }
            default: {
                FullScreenAdManager b = (FullScreenAdManager) target;
                b.analytics.u("QVBQX09QRU5fQURfRkFJTEVE");
            }
        }
    }

    @Override
    public final void h() {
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
    public final void i() {
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) target;
                fragment.finishConnecting(true);
                return;
            }
            case 2: {
                FullScreenAdManager b = (FullScreenAdManager) target;
                b.analytics.u("QVBQX09QRU5fQURfRkFJTEVE");
            }
            default: ;
        }
    }
}
