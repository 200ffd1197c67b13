/*
 * Receives a loaded native ad and places it in the owning fragment's template view. Kind 0 treats
 * the owner as a DetailFragment, and any other kind as a MainFragment. If the host activity is
 * null or destroyed, or the fragment is not active, the ad is destroyed instead of shown. On
 * display an analytics event is logged with a CallbackAdapter tagging the source, kind 1 for
 * detail and 7 for main.
 */
package app.chooser;

import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

import crash.CrashReporter;
import util.Utils;
import androidx.fragment.app.Fragment;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Chooses which fragment type owner is cast to, so a mismatched pair fails with
     * ClassCastException on the first loaded ad.
     */
    public final int kind;
    public final Fragment owner;

    public NativeAdListener(int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        switch (this.kind) {
            case 0: {
                DetailFragment fragment = (DetailFragment) this.owner;
                if ((fragment.getActivity() == null || fragment.getActivity().isDestroyed()) || !Utils.isFragmentActive(fragment)) {
                    // The ad is released here because no view will display it.
                    ad.destroy();
                } else {
                    fragment.analytics.logEvent("QVBQX05BVElWRV9BRF9TSE9XTg", new CallbackAdapter(1));
                    // A default style is built for each ad that arrives.
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    fragment.binding.nativeTemplateView.setStyles(styles);
                    TemplateView templateView = fragment.binding.nativeTemplateView;
                    templateView.setNativeAd(ad);
                    fragment.binding.nativeTemplateView.setVisibility(View.VISIBLE);
                }
                break;
            }

            default: {
                MainFragment fragment = (MainFragment) this.owner;
                if ((fragment.getActivity() == null || fragment.getActivity().isDestroyed()) || !Utils.isFragmentActive(fragment)) {
                    ad.destroy();
                } else {
                    fragment.analytics.logEvent("QVBQX05BVElWRV9BRF9TSE9XTg", new CallbackAdapter(7));

                    try {
                        // A failure here is reported and swallowed, so the native template is
                        // still shown.
                        if (!AppConfig.ZeroAdUnit.enable) {
                            // With ZeroAdUnit disabled the banner is hidden and destroyed so only
                            // the native ad shows; with it enabled both stay.
                            fragment.binding.bannerAdView.setVisibility(View.GONE);
                            fragment.binding.bannerAdView.destroy();
                        }
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException(e);
                    }

                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    fragment.binding.nativeTemplateView.setStyles(styles);
                    TemplateView templateView = fragment.binding.nativeTemplateView;
                    templateView.setNativeAd(ad);
                    fragment.binding.nativeTemplateView.setVisibility(View.VISIBLE);
                    // Only the main-screen branch keeps a reference to the ad; the detail branch
                    // does not store it.
                    fragment.nativeAd = ad;
                }
                break;
            }
        }

    }

}
