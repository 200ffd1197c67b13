package app.chooser;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import common.AdResultCallback;
import h.p0_2;

/**
 * Type 0 only logs on failure and ignores disabling and timeout. For the other types, a loaded ad
 * or a failure ends in showing the ad or in continueConnection(), and type 1 also continues on
 * disabling or timeout, so connecting is not left waiting.
 */
public final class AdLoadListener extends AdResultCallback {

    public final int adType;

    public final MainFragment fragment;

    public AdLoadListener(MainFragment fragment, int adType) {
        this.adType = adType;
        this.fragment = fragment;
    }

    public final void handleLoadedAd(final u6.a_2 ad) {
        MainFragment fragment = this.fragment;
        switch (adType) {
            case 0:
                // Skipped when the activity is gone or destroyed, so nothing is shown on a dead
                // activity.
                if (fragment.j() != null && !fragment.j().isDestroyed()) {
                    fragment.analytics.logEvent("QVBQX1NQTEFTSF9BRF9TSE9XTg");
                    if (AppConfig.ShowProxyOptions) {
                        ad.b(new AdCallback(1, this));
                    }
                    e9.p0_2.v(new p0_2(this, 5, ad));
                }
                return;
            default:
                fragment.analytics.logEventWithParams("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new EventParams(10));
                ad.b(new AdCallback(2, this));
                // Without an activity the ad cannot be shown, so the connection continues right
                // away.
                if (fragment.j() != null) {
                    fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfU0hPV04");
                    ad.c(fragment.O());
                } else {
                    fragment.connectingDialog.continueConnection();
                }
                return;
        }
    }

    @Override
    public final void onAdDisabled() {
        int adType = this.adType;
        if (adType == 0) {
            return;
        }
        // Only type 1 reacts; type 0 and types above 1 do nothing here.
        if (adType != 1) {
            return;
        }
        MainFragment fragment = this.fragment;
        fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfRElTQUJMRQ");
        fragment.analytics.logEventWithParams("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new EventParams(12));
        fragment.connectingDialog.continueConnection();
    }

    @Override
    public final void onFailed(k6.j_2 error) {
        int adType = this.adType;
        MainFragment fragment = this.fragment;
        switch (adType) {
            case 0:
                fragment.analytics.logEvent("QVBQX1NQTEFTSF9BRF9GQUlMRUQ");
                return;
            default:
                fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfRkFJTEVE");
                fragment.analytics.logEventWithParams("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new EventParams(11));
                fragment.connectingDialog.continueConnection();
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (adType) {
            case 0:
                // Both branches hand the ad off the same way. handleLoadedAd() checks the type
                // again.
                handleLoadedAd((u6.a_2) result);
                return;
            default:
                handleLoadedAd((u6.a_2) result);
                return;
        }
    }

    @Override
    public final void onTimeout() {
        int adType = this.adType;
        if (adType == 0) {
            return;
        }
        // As with disabling, only type 1 continues the connection on timeout.
        if (adType != 1) {
            return;
        }
        MainFragment fragment = this.fragment;
        fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQURfVElNRU9VVA");
        fragment.analytics.logEventWithParams("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new EventParams(13));
        fragment.connectingDialog.continueConnection();
    }
}
