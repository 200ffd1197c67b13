/*
 * Routes full-screen ad lifecycle events to whichever screen or manager asked for the ad, using an
 * integer kind fixed at construction. A dismissal resumes the owner's flow: it finishes server
 * choice, disconnects, releases the connecting dialog, or reloads the app-open ad. A failure to
 * show only releases the connecting dialog, and a shown ad logs analytics and, for app-open ads,
 * sets the shared showing flag.
 */
package app.chooser;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import com.norrinix.seedvpn.Services.AdServices.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Handles callbacks for several owners. kind decides which type owner is cast to, and a mismatch
 * throws ClassCastException.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    public final int kind;
    public final Object owner;

    public FullScreenAdCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Owner type by kind: 0 is an AdLoadCallback targeting a ChooseServerFragment, 1 and 2 are
        // AdLoadListeners, 3 is an AppOpenManager. Other kinds do nothing.
        switch (kind) {
            case 0: {
                ChooseServerFragment fragment = (ChooseServerFragment) ((AdLoadCallback) owner).target;
                fragment.finishConnecting(false);
                return;
            }
            case 1: {
                AdLoadListener loadListener = (AdLoadListener) owner;
                // Dismissing this ad ends the connection through the fragment's server listener
                // with flags 2.
                loadListener.fragment.serverListener.disconnectForFlags(2);
                return;
            }
            case 2: {
                AdLoadListener loadListener = (AdLoadListener) owner;
                // markAdReady lets the connecting dialog stop waiting for the before-connect ad.
                loadListener.fragment.connectingDialog.markAdReady();
                return;
            }
            case 3: {
                AppOpenManager manager = (AppOpenManager) owner;
                // Clears the held ad and the shared showing flag before it requests another load
                // with MaxAdLoads.
                manager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                manager.loadAd(AppConfig.MaxAdLoads);
                return;
                }
            default: return;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (kind) {
            case 2: {
                AdLoadListener loadListener = (AdLoadListener) owner;
                // A failed show still releases the connecting dialog, so the connect does not wait
                // on an ad that will never be dismissed; every other kind ignores the failure.
                loadListener.fragment.connectingDialog.markAdReady();
            }
            default: return;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (kind) {
            case 3: {
                AppOpenManager manager = (AppOpenManager) owner;
                manager.analytics.logEvent("QVBQX09QRU5fQURfU0hPV04");
                // The static flag is shared by all managers; it is set here and cleared on dismissal.
                AppOpenManager.isShowingAd = true;
                return;
                }
            case 4: {
                AdLoadCallback loadCallback = (AdLoadCallback) owner;
                // Kind 4 only logs: the AppOpenManager is reached through the AdLoadCallback's
                // target, and the showing flag is left untouched.
                AppOpenManager manager = (AppOpenManager) loadCallback.target;
                manager.analytics.logEvent("QVBQX09QRU5fQURfU0hPV04");
            }
            default: return;
        }
    }
}
