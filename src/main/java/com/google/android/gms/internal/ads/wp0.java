package com.google.android.gms.internal.ads;

import adrequest.ComponentMap;
import app.chooser.SplashFragment;
import observers.AdsObserver;

/**
 * Follows the splash screen's sources: each answer moves the bar by one step, and once they are
 * ready the next screen opens.
 */
public final class wp0 implements AdsObserver {
    public final SplashFragment fragment;
    public final int step;
    public final int kind;

    public wp0(SplashFragment fragment, int step, int kind) {
        this.fragment = fragment;
        this.step = step;
        this.kind = kind;
    }

    @Override
    public void onAdsLoaded(ComponentMap components) {
        fragment.updateProgress(step, true);
    }

    @Override
    public void onAdsReady(ComponentMap components) {
        SplashFragment.startChooseServerActivity(fragment);
    }

    @Override
    public void onAdsUpdated(ComponentMap components) {
    }
}
