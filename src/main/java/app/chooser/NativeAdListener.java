package app.chooser;

import android.os.RemoteException;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.bo;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

import crash.CrashReporter;
import helpers.UiUtils;
import logging.AdLogger;
import nativead.AdLoadedListener;
import nativead.NativeAdvert;
import screen.BaseFragment;
import support.Holder;
import templates.TemplateStyle;

/**
 * Kind 0 casts owner to DetailFragment and any other kind to MainFragment; a mismatched owner
 * throws ClassCastException.
 */
public final class NativeAdListener implements AdLoadedListener {

    public final int kind;
    public final BaseFragment owner;

    public NativeAdListener(int kind, BaseFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(NativeAdvert ad) {
        switch (this.kind) {
            case 0: {
                DetailFragment s = (DetailFragment) this.owner;
                int mode = DetailFragment.DEFAULT_MODE;
                // If the activity is gone or destroyed, or the fragment is inactive, the ad is not
                // shown; a RemoteException from the call below is only logged.
                if ((s.getActivity() == null || s.getActivity().isDestroyed()) || !UiUtils.isActive(s)) {
                    bo loadedAd = (bo) ad;
                    try {
                        loadedAd.a.u();
                    } catch (RemoteException e) {
                        AdLogger.warn("", e);
                    }
                } else {
                    // CallbackAdapter(1) tags the event with the DETAIL_NATIVE source.
                    s.analytics.logEvent("QVBQX05BVElWRV9BRF9TSE9XTg", new CallbackAdapter(1));
                    TemplateStyle styles = (TemplateStyle) new Holder(16).value;
                    ((TemplateView) s.binding.nativeTemplateView).setStyles(styles);
                    TemplateView templateView = (TemplateView) s.binding.nativeTemplateView;
                    ((TemplateView) s.binding.nativeTemplateView).setVisibility(View.VISIBLE);
                }
                break;
            }

            default: {
                MainFragment c = (MainFragment) this.owner;
                boolean flag = MainFragment.DEFAULT_STATE;
                if ((c.getActivity() == null || c.getActivity().isDestroyed()) || !UiUtils.isActive(c)) {
                    bo loadedAd = (bo) ad;
                    try {
                        loadedAd.a.u();
                    } catch (RemoteException e) {
                        AdLogger.warn("", e);
                    }
                } else {
                    // CallbackAdapter(7) tags the event with the MAIN_NATIVE source.
                    c.analytics.logEvent("QVBQX05BVElWRV9BRF9TSE9XTg", new CallbackAdapter(7));

                    try {
                        // Visibility 8 is View.GONE. A failure here is reported and swallowed, so
                        // the native template is still shown.
                        if (!AppConfig.ZeroAdUnit.enable) {
                            ((AdView) c.binding.bannerAdView).setVisibility(8);
                            ((AdView) c.binding.bannerAdView).a();
                        }
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException(e);
                    }

                    TemplateStyle styles = (TemplateStyle) new Holder(16).value;
                    ((TemplateView) c.binding.nativeTemplateView).setStyles(styles);
                    TemplateView templateView = (TemplateView) c.binding.nativeTemplateView;
                    ((TemplateView) c.binding.nativeTemplateView).setVisibility(View.VISIBLE);
                    // Only the main screen keeps a reference to the shown ad.
                    c.nativeAd = ad;
                }
                break;
            }
        }

    }

}
