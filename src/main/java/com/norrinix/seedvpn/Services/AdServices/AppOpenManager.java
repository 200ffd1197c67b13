package com.norrinix.seedvpn.Services.AdServices;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.lifecycle.c_2;
import androidx.lifecycle.s_2;

import admanager.AdHandler;
import admanager.AdLocation;

import b6.c1_2;

import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;

import common.AnalyticsImpl;
import common.Config;
import common.Prefs;

import constants.AnalyticsParams;
import constants.ConnectionState;

import di.ServiceEntryPoint;

import interfaces.AdCallback;
import interfaces.Analytics;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import q6.m_2;

import t5.d_2;
import t5.j_2;

import u8.t0_2;

import utils.AdUtils;

import vpn.VpnManager;

import z6.bn;
import z6.fm;
import z6.gm;
import z6.mm;
import z6.mp;
import z6.n10;
import z6.tm;
import z6.vz;
import z6.wn;
import z6.yh;
import z6.zm;

/**
 * Shows an app open ad, or an interstitial in its place, on app starts picked by the "AOTBL"
 * counter. It also tracks the current activity that ads are shown on.
 */
public class AppOpenManager implements c_2, Application.ActivityLifecycleCallbacks {

    public static boolean isShowingAd = false;

    public static boolean isLoadingAd = false;
    public boolean inForeground;
    public Activity currentActivity;
    public v5.a_2 appOpenAd = null;
    public long loadTime = 0L;
    public VpnManager vpnManager;
    public Prefs prefs;
    public Analytics analytics;
    public AdHandler adHandler;
    public final Context context;

    public AppOpenManager(Context context) {
        this.context = context;
        s_2.z.w.a(this);
        initServices();
    }


    public void initServices()
    {
        ServiceEntryPoint helper = (ServiceEntryPoint) t0_2.c(context,ServiceEntryPoint.class);
        analytics = analytics == null ? helper.getAnalytics() : analytics;
        prefs = prefs == null ? helper.getPrefs() : prefs;
        adHandler = adHandler == null ? helper.getAdHandler() : adHandler;
        vpnManager = vpnManager == null ? helper.getVpnManager() : vpnManager;
    }

    public void loadAd(int retry) {
        // A load is skipped when app open ads are off, an unexpired ad is already cached, or a
        // load is in flight. isLoadingAd is static, so the in-flight check covers every instance.
        if (!Config.appOpenAdConfig.enable || isAdAvailable() || isLoadingAd) {
            return;

        }
        if((Config.vpnOnlyAds) && !vpnManager.isVpnActive()) return;
        isLoadingAd = true;
        String adUnitId = Config.appOpenAdConfig.adUnitId;
        t5.f_2 request = Config.appOpenAdConfig.buildRequest();
        v5.a_2.a_3 loadCallback =
                new v5.a_2.a_3() {
                    @Override
                    public void d(Object loaded) {
                        v5.a_2 ad = (v5.a_2) loaded;
                        ((AnalyticsImpl) analytics).logEvent("QVBQX09QRU5fQURfTE9BRA");
                        // The flag is cleared before the ad is stored so a later loadAd call is
                        // not blocked.
                        isLoadingAd = false;
                        appOpenAd = ad;
                        // isAdAvailable measures the ad's age from this time.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void b(j_2 loadAdError) {
                        // The flag is cleared before any retry is posted; otherwise the retried
                        // loadAd would return at the in-flight check.
                        isLoadingAd = false;
                        AnalyticsImpl analyticsImpl = (AnalyticsImpl) analytics;
                        Bundle bundle = new Bundle();
                        try {
                            bundle.putString(AnalyticsParams.PARAM_ERROR_MESSAGE, loadAdError.b);
                            bundle.putInt(AnalyticsParams.PARAM_RETRY, retry);
                            analyticsImpl.logEvent("QVBQX09QRU5fQURfRkFJTEVE", bundle);
                        } catch (Exception e) {
                            r9.e_2.a().b(e);
                        }
                        // Each failure retries with one less retry after Config.retryDelay on the
                        // main thread. A starting value of n gives at most n + 1 attempts.
                        if(retry > 0)
                        {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> loadAd(retry - 1), Config.retryDelay);
                        }

                    }
                };
        // Portrait app open ad request sent through the ads SDK
        m_2.i(context, "Context cannot be null.");
        m_2.i(adUnitId, "adUnitId cannot be null.");
        mp requestInfo = request.a;
        vz adapterCreator = new vz();
        fm requestFactory = fm.a;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            gm adSize = gm.g();
            zm clientApi = bn.f.b;
            Objects.requireNonNull(clientApi);
            wn adManager = (wn) new tm(clientApi, context, adSize, adUnitId, adapterCreator).d(context, false);
            mm orientation = new mm(1);
            if (adManager != null) {
                adManager.B2(orientation);
                adManager.Y1(new yh(loadCallback, adUnitId));
                adManager.W2(requestFactory.a(context, requestInfo));
            }
        } catch (RemoteException e) {
            c1_2.j("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void g(androidx.lifecycle.j_2 owner) {
        initServices();
        synchronized (this) {
            this.inForeground = false;
        }
        // initServices only fills fields that are still null, so values set earlier are kept.
        vpnManager.onAppStart();
        // The statistics timers are cancelled while the app is in front. h hands the service back
        // through onAppBackground.
        if (vpnManager.hasStatisticsService(false)) {
            VpnStatisticsService statisticsService = vpnManager.statisticsService.get();
            if (statisticsService.updateTimer != null) statisticsService.updateTimer.cancel();
            if (statisticsService.stopTimer != null) statisticsService.stopTimer.cancel();
        }
        n10.x(prefs,"AOTBL");
        try {
            // The app open ad takes priority. The interstitial is used only when the app open
            // config is missing or disabled. Errors are recorded so they cannot break app start.
            if (Config.appOpenAdConfig != null && Config.appOpenAdConfig.enable) {
                showAdIfAvailable();
            } else {
                if (Config.adsConfig != null && Config.adsConfig.appOpenInterstitialAd != null && Config.adsConfig.appOpenInterstitialAd.enable)
                    showInterstitial();
            }
        }catch (Exception e)
        {
            r9.e_2.a().b(e);
        }



    }



    @Override
    public void a(androidx.lifecycle.j_2 owner) {

    }
    @Override
    public void b(androidx.lifecycle.j_2 owner) {

    }
    @Override
    public void c(androidx.lifecycle.j_2 owner) {

    }
    @Override
    public void e(androidx.lifecycle.j_2 owner) {

    }


    @Override
    public void h(androidx.lifecycle.j_2 owner) {
        synchronized (this) {
            inForeground = true;
        }
        if (vpnManager.hasStatisticsService(false)) vpnManager.statisticsService.get().onAppBackground();
        if (vpnManager.getState(1) == ConnectionState.CONNECTED) {
            AdLocation location = AdLocation.AFTER_CONNECT;
            if (AdUtils.shouldLoad(location, prefs))
                adHandler.preload(location);
        }

        VpnManager manager = vpnManager;
        ConnectionState state;
        // The availability check and the state read happen under the manager's lock, so the
        // service cannot change between them.
        synchronized (manager) {
            state = manager.isServiceAvailable() ? manager.statisticsService.get().getState() : ConnectionState.DISCONNECTED;
        }
        // With no connection there is nothing for the statistics service to track, so it is
        // stopped.
        if (state == ConnectionState.DISCONNECTED) {
            Context serviceContext = manager.context;
            serviceContext.stopService(VpnStatisticsService.getIntent(serviceContext));
        }
    }



    public boolean isAdAvailable() {
        if (appOpenAd != null){
            long ttl = Config.appOpenAdConfig.ttlInMinutes;
            long t = TimeUnit.MINUTES.toMillis(ttl);
            // The cached ad expires ttlInMinutes after loadTime. Example: a ttl of 240 minutes
            // allows 14,400,000 ms.
            return (new Date()).getTime() - loadTime < t;
        }
        return false;
    }

    // The "AOTBL" counter decides on which app starts an ad is due
    public final boolean isAdTurn(int offset) {
        // Returns true when the counter stored under "AOTBL" plus offset is a multiple of
        // Config.appOpenFrequency; a frequency of 0 or less turns ads off. The counter reads as -1
        // when unset. Example: frequency 3 and counter 5 give (5+1)%3 == 0 for offset 1, so a
        // preload is due now and a show is due once the counter reaches 6.
        return Config.appOpenFrequency > 0 && ((prefs.sharedPreferences.getInt("AOTBL", -1) + offset) % Config.appOpenFrequency) == 0;
    }


    public void showAdIfAvailable() {
        if (!Config.appOpenAdConfig.enable) return;
        if(canShowAd()
                && !isShowingAd
                && isAdAvailable())
        {
            appOpenAd.a(
                    new d_2() {
                        @Override
                        public void a() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd(Config.retryCount);
                        }
                        @Override
                        public void c(t5.a_2 adError) { }
                        @Override
                        public void e() {
                            ((AnalyticsImpl) analytics).logEvent("QVBQX09QRU5fQURfU0hPV04");
                            // This flag blocks a second show while the ad is on screen. The
                            // dismiss callback clears it.
                            isShowingAd = true;
                        }
                    });
            appOpenAd.b(currentActivity);
        }
        else {
            // Failure to show is logged only on turns where an ad was due.
            if(canShowAd()) {
                AnalyticsImpl analyticsImpl = (AnalyticsImpl) analytics;
                Bundle bundle = new Bundle();
                try {
                    bundle.putBoolean(AnalyticsParams.PARAM_IS_SHOWING, isShowingAd);
                    bundle.putBoolean(AnalyticsParams.PARAM_IS_AVAILABLE, isAdAvailable());
                    analyticsImpl.logEvent("QVBQX09QRU5fQURfQ09VTERfTk9UX1NIT1c", bundle);
                } catch (Exception e) {
                    r9.e_2.a().b(e);
                }
            }
            // Loading starts one start ahead of the next due turn, so the ad is ready when that
            // turn comes.
            if (isAdTurn(1)) loadAd(Config.retryCount);
        }
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}
    @Override
    public void onActivityStarted(Activity activity) {synchronized (this)
    {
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
            currentActivity = null;
        }
    }

    public final boolean canShowAd() {
        return isAdTurn(0);
    }


    public void showInterstitial() {
        AdLocation location = AdLocation.APP_OPEN_INTERSTITIAL;
        if (!Config.adsConfig.appOpenInterstitialAd.enable) {
            return;
        }
        // With vpnOnlyAds set, the ad is skipped only when the location is not allowed and the VPN
        // is inactive.
        if (Config.vpnOnlyAds && !adHandler.isAllowed(location) && !vpnManager.isVpnActive()) return;

        if(canShowAd())
            adHandler.getAd(
                    location,
                    new AdCallback() {
                        @Override
                        public void onFailedToLoad(j_2 loadAdError) {
                            ((AnalyticsImpl) analytics).logEvent("QVBQX09QRU5fQURfRkFJTEVE");
                        }
                        @Override
                        public void onLoaded(Object ad) {
                            c6.a_2 interstitialAd = (c6.a_2) ad;
                            Activity activity = currentActivity;
                            // The activity can be gone by the time the load finishes. Showing on a
                            // null or destroyed activity is avoided.
                            if (activity == null || activity.isDestroyed()) return;
                            interstitialAd.b(
                                    new d_2() {
                                        @Override
                                        public void c(t5.a_2 adError) {}
                                        @Override
                                        public void e() {}
                                        @Override
                                        public void a() {}
                                    });
                            interstitialAd.d(currentActivity);
                        }
                        @Override
                        public void onUnavailable() {
                            ((AnalyticsImpl) analytics).logEvent("QVBQX09QRU5fQURfRkFJTEVE");
                        }
                    },
                    Config.adLoadTimeout
            );
        else if(isAdTurn(1)) adHandler.preload(location);
    }



}
