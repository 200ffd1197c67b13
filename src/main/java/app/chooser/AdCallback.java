package app.chooser;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import ads.FullScreenAdManager;

/**
 * Handles callbacks for several owners. kind decides which type owner is cast to, and a mismatch
 * throws ClassCastException.
 */
public final class AdCallback extends cd.d0_2 {
    public final int kind;
    public final Object owner;

    public AdCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void H() {
        // Owner type by kind: 0 is an AdLoadCallback targeting a ChooseServerFragment, 1 and 2 are
        // AdLoadListeners, 3 is a FullScreenAdManager. Other kinds do nothing.
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) ((AdLoadCallback) owner).target;
                fragment.finishConnecting(false);
                return;
            }
            case 1: {
                AdLoadListener loadListener = (AdLoadListener) owner;
                loadListener.fragment.serverListener.v(2);
                return;
            }
            case 2: {
                AdLoadListener loadListener = (AdLoadListener) owner;
                loadListener.fragment.loadingDialog.Z();
                return;
            }
            case 3: {
                FullScreenAdManager b = (FullScreenAdManager) owner;
                // Clears the held ad and the shared showing flag before it requests another load
                // with MaxAdLoads.
                b.loadedAd = null;
                FullScreenAdManager.isShowingAd = false;
                b.loadAd(AppConfig.MaxAdLoads);
                return;
                }
            default: return;
        }
    }

    @Override
    public final void I() {
        switch (kind) {
            case 2: {
                AdLoadListener loadListener = (AdLoadListener) owner;
                loadListener.fragment.loadingDialog.Z();
            }
            default: return;
        }
    }

    @Override
    public final void J() {
        switch (kind) {
            case 3: {
                FullScreenAdManager b = (FullScreenAdManager) owner;
                b.analytics.u("QVBQX09QRU5fQURfU0hPV04");
                // The static flag is shared by all managers; it is set here and cleared in H.
                FullScreenAdManager.isShowingAd = true;
                return;
                }
            case 4: {
                AdLoadCallback loadCallback = (AdLoadCallback) owner;
                FullScreenAdManager b = (FullScreenAdManager) loadCallback.target;
                b.analytics.u("QVBQX09QRU5fQURfU0hPV04");
            }
            default: return;
        }
    }
}
