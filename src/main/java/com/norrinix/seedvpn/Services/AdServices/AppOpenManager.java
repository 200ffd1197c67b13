/*
 * Shows full-screen ads when the whole app comes to the foreground, and keeps a VPN statistics
 * service in step with foreground and background changes. The constructor subscribes to process
 * lifecycle events, so onStart and onStop run when the app as a whole enters or leaves the
 * foreground. Activity callbacks keep currentActivity pointing at the latest started activity,
 * which is where ads are shown. On each start a persisted counter is incremented and checked
 * against a configured frequency. That check decides whether to show a cached app open ad or an
 * interstitial, and whether to preload one a start ahead.
 */
package com.norrinix.seedvpn.Services.AdServices;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import adservice.AdService;
import adservice.AdType;


import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;

import common.AnalyticsImpl;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import dagger.hilt.android.EntryPointAccessors;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;

import constants.AnalyticsParams;
import common.VpnStatus;

import di.ServiceEntryPoint;

import callbacks.AdCallback;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;




import policy.AdPolicy;

import app.vpn.VpnConnectionManager;


public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so this flag and isLoadingAd are shared by every instance of the class; the ad SDK
     * callbacks set and clear them.
     */
    public static boolean isShowingAd = false;

    /**
     * Set before an asynchronous load starts and cleared in both load callbacks, so loadAd issues
     * at most one request at a time.
     */
    public static boolean isLoadingAd = false;
    /**
     * Written only while holding the lock on this, the same lock that guards currentActivity.
     */
    public boolean inForeground;
    public Activity currentActivity;
    /**
     * Cached ad read together with loadTime, in milliseconds since the epoch, by isAdAvailable.
     */
    public AppOpenAd appOpenAd = null;
    public long loadTime = 0L;
    public VpnConnectionManager vpnManager;
    public PreferencesManager prefs;
    public AnalyticsImpl analytics;
    public AdService adHandler;
    public final Context context;

    public AppOpenManager(Context context) {
        this.context = context;
        // Registering with the process lifecycle owner makes onStart and onStop follow the whole
        // app's foreground state rather than any single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initServices();
    }


    public void initServices()
    {
        // Only fields that are still null are filled, so calling this again from onStart keeps
        // existing instances and resolves only missing ones from the Hilt entry point.
        ServiceEntryPoint helper = EntryPointAccessors.fromApplication(context, ServiceEntryPoint.class);
        analytics = analytics == null ? helper.getAnalytics() : analytics;
        prefs = prefs == null ? helper.getPrefs() : prefs;
        adHandler = adHandler == null ? helper.getAdHandler() : adHandler;
        vpnManager = vpnManager == null ? helper.getVpnManager() : vpnManager;
    }

    public void loadAd(int retry) {
        // Returns without loading when the app open unit is disabled, a fresh ad is already
        // cached, or a load is in flight.
        if (!AppConfig.EmptyAdUnit.enable || isAdAvailable() || isLoadingAd) {
            return;

        }
        // With VPN-only ads configured, nothing is requested while the VPN is disconnected, and no
        // retry is scheduled from this path.
        if((AppConfig.VpnOnlyAds) && !vpnManager.isConnected()) return;
        isLoadingAd = true;
        String adUnitId = AppConfig.EmptyAdUnit.adUnitId;
        AdRequest request = AppConfig.EmptyAdUnit.buildRequest();
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd loaded) {
                        analytics.logEvent("QVBQX09QRU5fQURfTE9BRA");
                        isLoadingAd = false;
                        appOpenAd = loaded;
                        // This timestamp starts the expiry window that isAdAvailable checks.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Bundle bundle = new Bundle();
                        // A failure while logging is recorded and does not stop the retry below.
                        try {
                            bundle.putString(AnalyticsParams.PARAM_ERROR_MESSAGE, loadAdError.getMessage());
                            bundle.putInt(AnalyticsParams.PARAM_RETRY, retry);
                            analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE", bundle);
                        } catch (Exception e) {
                            crash.CrashReporter.getInstance().recordException(e);
                        }
                        // Each failure retries with one less retry after AppConfig.AdCacheMillis on the
                        // main thread. A starting value of n gives at most n + 1 attempts.
                        if(retry > 0)
                        {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> loadAd(retry - 1), AppConfig.AdCacheMillis);
                        }

                    }
                };
        // Portrait app open ad request sent through the ads SDK
        AppOpenAd.load(context, adUnitId, request, loadCallback);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Services are resolved again before use because the fields below are dereferenced without
        // null checks.
        initServices();
        synchronized (this) {
            this.inForeground = true;
        }
        vpnManager.startVpnService();
        // The statistics timers are cancelled while the app is in front. onStop hands the service
        // back through onAppBackground.
        if (vpnManager.isServiceAlive(false)) {
            VpnStatisticsService statisticsService = (VpnStatisticsService) vpnManager.serviceRef.get();
            if (statisticsService.sessionTimer != null) statisticsService.sessionTimer.cancel();
            if (statisticsService.limitTimer != null) statisticsService.limitTimer.cancel();
        }
        // The increment comes before the show decision, so canShowAd judges the new count.
        // Example: with frequency 2, the counter moves from 3 to 4, and 4 % 2 == 0, so an ad is
        // shown on this start.
        prefs.increment("AOTBL");
        try {
            // The app open unit takes precedence, and the interstitial path runs only when that
            // unit is null or disabled. Exceptions from either path are recorded rather than
            // thrown, so the VPN work above is not undone.
            if (AppConfig.EmptyAdUnit != null && AppConfig.EmptyAdUnit.enable) {
                showAdIfAvailable();
            } else {
                if (AppConfig.AdsConfigInstance != null && AppConfig.AdsConfigInstance.appOpenInterstitialAd != null && AppConfig.AdsConfigInstance.appOpenInterstitialAd.enable)
                    showInterstitial();
            }
        }catch (Exception e)
        {
            crash.CrashReporter.getInstance().recordException(e);
        }



    }



    @Override
    public void onStop(LifecycleOwner owner) {
        synchronized (this) {
            inForeground = false;
        }
        if (vpnManager.isServiceAlive(false)) ((VpnStatisticsService) vpnManager.serviceRef.get()).onAppBackground();
        // When the app leaves the foreground while connected, an after-connect ad is requested
        // only if AdPolicy allows it for the stored preferences.
        if (vpnManager.getStatusForFlags(1) == VpnStatus.CONNECTED) {
            AdType location = AdType.AFTER_CONNECT;
            if (AdPolicy.shouldShow(location, prefs))
                adHandler.requestAd(location);
        }

        VpnStatus state;
        // Liveness and status are read under the vpnManager lock, so the status comes from the
        // same service reference that was checked. A dead service counts as disconnected.
        synchronized (vpnManager) {
            state = vpnManager.isServiceAlive(false) ? ((VpnStatisticsService) vpnManager.serviceRef.get()).getStatus() : VpnStatus.DISCONNECTED;
        }
        // The statistics service is stopped only when disconnected, so a connected session keeps
        // it running in the background.
        if (state == VpnStatus.DISCONNECTED) {
            Context serviceContext = vpnManager.context;
            serviceContext.stopService(VpnStatisticsService.getIntent(serviceContext));
        }
    }



    public boolean isAdAvailable() {
        if (appOpenAd != null){
            // Example: a TTL of 4 minutes gives 240000 ms. An ad loaded 239999 ms ago is
            // available, but one loaded 240000 ms ago is not, because the comparison is strict.
            long ttl = AppConfig.EmptyAdUnit.ttlInMinutes;
            long t = TimeUnit.MINUTES.toMillis(ttl);
            return (new Date()).getTime() - loadTime < t;
        }
        return false;
    }

    // The "AOTBL" counter decides on which app starts an ad is due
    public final boolean isAdTurn(int offset) {
        // Returns true when the counter stored under "AOTBL" plus offset is a multiple of
        // AppConfig.MaxAdRetries; a frequency of 0 or less turns ads off. The counter reads as -1
        // when unset. Example: frequency 3 and counter 5 give (5+1)%3 == 0 for offset 1, so a
        // preload is due now and a show is due once the counter reaches 6.
        return AppConfig.MaxAdRetries > 0 && ((prefs.sharedPreferences.getInt("AOTBL", -1) + offset) % AppConfig.MaxAdRetries) == 0;
    }


    public void showAdIfAvailable() {
        if (!AppConfig.EmptyAdUnit.enable) return;
        if(canShowAd()
                && !isShowingAd
                && isAdAvailable())
        {
            // The callback is installed before show so that the shown and dismissed events update
            // the flags.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            // A new load starts right after dismissal with MaxAdLoads retries,
                            // still subject to loadAd's own guards.
                            loadAd(AppConfig.MaxAdLoads);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) { }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            analytics.logEvent("QVBQX09QRU5fQURfU0hPV04");
                            isShowingAd = true;
                        }
                    });
            // Without a started activity nothing is shown and the ad stays cached.
            if (currentActivity != null) appOpenAd.show(currentActivity);
        }
        else {
            // The miss is logged only on a start where an ad was due.
            if(canShowAd()) {
                Bundle bundle = new Bundle();
                try {
                    bundle.putBoolean(AnalyticsParams.PARAM_IS_SHOWING, isShowingAd);
                    bundle.putBoolean(AnalyticsParams.PARAM_IS_AVAILABLE, isAdAvailable());
                    analytics.logEvent("QVBQX09QRU5fQURfQ09VTERfTk9UX1NIT1c", bundle);
                } catch (Exception e) {
                    crash.CrashReporter.getInstance().recordException(e);
                }
            }
            // A load starts when the next start will be a show turn, so an ad can be ready by
            // then.
            if (isAdTurn(1)) loadAd(AppConfig.MaxAdLoads);
        }
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}
    @Override
    public void onActivityStarted(Activity activity) {synchronized (this)
    {
        // Holds the most recently started activity, which both the app open ad and the
        // interstitial use.
        currentActivity = activity;
    }
    }
    @Override
    public void onActivityResumed(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            // Cleared when any activity is destroyed, not only when the destroyed one is the
            // current activity.
            currentActivity = null;
        }
    }

    /**
     * True when the current counter value is itself a show turn, which is offset 0.
     */
    public final boolean canShowAd() {
        return isAdTurn(0);
    }


    public void showInterstitial() {
        AdType location = AdType.APP_OPEN_INTERSTITIAL;
        if (!AppConfig.AdsConfigInstance.appOpenInterstitialAd.enable) {
            return;
        }
        // Returns only when all three conditions hold: VPN-only ads are on, the handler reports it
        // cannot show, and the VPN is disconnected.
        if (AppConfig.VpnOnlyAds && !adHandler.canShowAd(location) && !vpnManager.isConnected()) return;

        // On a show turn, an interstitial is loaded with AdTimeoutMillis as the limit and shown on
        // success. Otherwise a request is made only when the next start is a show turn.
        if(canShowAd())
            adHandler.loadAd(
                    location,
                    new AdCallback() {
                        @Override
                        public void onFailure(LoadAdError loadAdError) {
                            analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE");
                        }
                        @Override
                        public void onSuccess(Object ad) {
                            InterstitialAd interstitialAd = (InterstitialAd) ad;
                            Activity activity = currentActivity;
                            // A missing or destroyed activity drops the loaded interstitial
                            // without showing it.
                            if (activity == null || activity.isDestroyed()) return;
                            interstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {}
                                        @Override
                                        public void onAdShowedFullScreenContent() {}
                                        @Override
                                        public void onAdDismissedFullScreenContent() {}
                                    });
                            interstitialAd.show(currentActivity);
                        }
                        @Override
                        public void onComplete() {
                            // onComplete logs the same event name as onFailure.
                            analytics.logEvent("QVBQX09QRU5fQURfRkFJTEVE");
                        }
                    },
                    AppConfig.AdTimeoutMillis
            );
        else if(isAdTurn(1)) adHandler.requestAd(location);
    }



}
