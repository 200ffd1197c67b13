/*
 * Moves the splash fragment's progress as its sources report. Each loaded report adds step to the
 * fragment's progressStep, capped at 100. The ready report sets it to 100 and opens the next
 * screen, and update reports do nothing.
 */
package com.google.android.gms.internal.ads;

import adrequest.ComponentMap;
import app.chooser.SplashFragment;
import observers.AdsObserver;

/**
 * Follows the splash screen's sources: each answer raises the bar's limit by one step and moves
 * the bar by it; once they are ready the bar is full and the next screen opens.
 */
public final class SplashProgressObserver implements AdsObserver {
    public final SplashFragment fragment;
    public final int step;
    public final int kind;

    public SplashProgressObserver(SplashFragment fragment, int step, int kind) {
        this.fragment = fragment;
        this.step = step;
        this.kind = kind;
    }

    @Override
    public void onAdsLoaded(ComponentMap components) {
        // Example: progressStep 90 with step 25 gives min(100, 115) = 100, so the stored value
        // never passes 100.
        fragment.progressStep = Math.min(100, fragment.progressStep + step);
        fragment.updateProgress(step, true);
    }

    @Override
    public void onAdsReady(ComponentMap components) {
        fragment.progressStep = 100;
        fragment.updateProgress(100, false);
        // This runs only after the bar has been set full, so the last progress shown is 100.
        SplashFragment.openNextScreen(fragment);
    }

    @Override
    public void onAdsUpdated(ComponentMap components) {
    }
}
