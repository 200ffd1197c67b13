/*
 * Holds app-wide settings as mutable public static fields: links, version strings, feature
 * switches, timeouts and limits, server-selection modes, ad request rules, and shared instances of
 * the ad and data-provider configuration classes. The class runs no logic of its own. Static
 * initializers set every value in textual order the first time the class is used, and any code can
 * reassign them afterwards. Being abstract with no instance members, it cannot be instantiated
 * directly.
 */
package com.norrinix.seedvpn.CrossCutting;

import a4.ProfileType;
import adtypes.AdFormat;

import d4.AdSlot;
import d4.DataProvidersBase;
import d4.InterstitialAds;
import d4.NativeAds;
import d4.ServerFilter;
import adconfig.AdRequestConfig;

import adconfig.AdRequestFlag;
import adconfig.AdRequestEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import z3.SelectionMode;

public abstract class AppConfig {
    public static String PrivacyPolicyUrl = "https://privacy.example/app/privacy.html";
    public static String SupportEmail = "support@contact.example";

    /**
     * Both version strings are equal, so any comparison between them finds no newer release.
     */
    public static String AppVersion = "3.1.1";
    public static String LatestVersion = "3.1.1";

    public static boolean DebugLogging = false;
    public static boolean CrashReporting = false;

    /**
     * Two ping settings: the limit is 100 and the count is 10.
     */
    public static int ServerPingLimit = 100;
    public static int ServerPingCount = 10;

    public static boolean AutoConnectEnabled = true;

    public static SelectionMode InitialServerSelection = SelectionMode.FIRST_SELECT;

    public static int ConnectDelayMillis = 2000;

    /**
     * Arrays.asList returns a fixed-size list, so add or remove calls throw
     * UnsupportedOperationException. To change the messages, assign a new list to the field. The
     * raw List type also means readers must cast each element to String.
     */
    public static List LoadingMessages = Arrays.asList(
            "Checking Network Setting ...", "Preparing VPN Service ...",
            "Finding the Fastest Server ...", "Testing Connection Speed ...");

    /**
     * The three timeouts rise in steps of ten seconds: 10,000, 20,000 and 30,000 ms.
     */
    public static int ConnectTimeoutMillis = 10000;
    public static int ReconnectTimeoutMillis = 20000;
    public static int SessionTimeoutMillis = 30000;

    public static SelectionMode ServerSelectionStrategy = SelectionMode.RANDOM_GROUPED;

    public static boolean ShowRatingPrompt = true;
    /**
     * The float values here and below are written with the f suffix because a plain decimal
     * literal is a double and would not compile into a float field.
     */
    public static float AdLoadRatio = 1.5f;
    public static boolean BannerAdsEnabled = false;

    public static int BannerRefreshMillis = 700;
    public static boolean KeepAliveEnabled = true;
    public static boolean LegacyMode = false;
    public static boolean AnalyticsEnabled = true;

    public static int PingIntervalMillis = 2000;
    public static float RetryBackoffFactor = 2.0f;
    public static float MaxRetryBackoff = 3.0f;
    public static long HandshakeTimeoutMillis = 5000;
    public static int MaxConcurrentConnections = 2;
    public static boolean UseFallbackDns = false;
    public static int ServerFetchTimeoutMillis = 15000;
    /**
     * Collections.singletonList is immutable and holds exactly one default ServerFilter built at
     * class initialization.
     */
    public static List DefaultServerFilters = Collections.singletonList(new ServerFilter());

    public static int PageSize = 50;
    public static int MinServerLoad = 1;
    public static int RetryCount = 2;
    public static int MaxServerCount = 10;
    public static int MaxRecentServers = 10;

    public static int ReconnectDelayMillis = 1000;
    public static int InterstitialDelayMillis = 3000;
    public static int NativeAdDelayMillis = 4000;
    public static int MaxAdRetries = 3;
    public static int AdTimeoutMillis = 3000;
    public static int MaxAdLoads = 3;
    public static int AdCacheMillis = 3000;

    public static boolean ShowAdsOnLaunch = true;
    public static boolean ShowAdsOnDisconnect = false;
    public static boolean ShowAdsOnConnect = false;
    public static boolean ShowAdsOnServerSelect = false;
    public static boolean VpnOnlyAds = false;

    public static String ConnectivityCheckUrl = "http://cp.cloudflare.com";
    public static int ConnectivityCheckTimeoutMillis = 3000;
    public static int MinRefreshCount = 1;
    public static int RefreshIntervalMillis = 2000;
    public static boolean ShowUpdatePrompt = true;

    public static int ServerListLimit = 500;
    /**
     * TimeUnit converts at initialization: 30 minutes becomes 1,800,000 ms and 2 minutes becomes
     * 120,000 ms.
     */
    public static long ServerCacheDurationMillis = TimeUnit.MINUTES.toMillis(30);
    public static long ServerCacheShortMillis = TimeUnit.MINUTES.toMillis(2);
    public static boolean UseCachedServers = true;

    public static boolean UseGeoLookup = true;
    /**
     * Two hours converts to 7,200,000 ms.
     */
    public static long GeoCacheDurationMillis = TimeUnit.HOURS.toMillis(2);

    public static boolean ShowWebsiteLink = true;
    public static String ProjectWebsiteUrl = "https://project-site.example/app/";

    public static boolean ShowDebugMenu = false;
    /**
     * Ten minutes converts to 600,000 ms.
     */
    public static long ServerRefreshMillis = TimeUnit.MINUTES.toMillis(10);
    public static int ServerSwitchDelayMillis = 700;
    public static boolean ShowServerFlags = true;
    /**
     * This is an immutable one-element list, so adding more lookup URLs requires replacing the
     * field.
     */
    public static List GeoLookupUrls = Collections.singletonList("http://ip-api.com/json/?fields=17002495");
    public static int MaxGeoRetries = 2;
    public static boolean UseProxyFallback = false;
    public static boolean ShowProxyOptions = false;
    /**
     * The two literals are joined at compile time. The second starts with a newline escape, so the
     * stored value spans two lines.
     */
    public static String EncodedPayload =
        "X/WyEVVMp96YNwrXXSEB1DUid0yFTvO+ALxrdje7VLrSWpxCQyEr4z4Brp3WUzoI+Gn8RfO6hZSb" +
        "\nEdZtFw0YaPp2BeTIBVOhy/ODBCA3P2MP/RgQdUeVH2mJ7YgB9SjL";
    public static boolean ShowTutorial = false;
    public static int DefaultTabIndex = 0;
    public static int DefaultServerIndex = 1;

    /**
     * Fifteen minutes converts to 900,000 ms.
     */
    public static long ServerCheckIntervalMillis = TimeUnit.MINUTES.toMillis(15);
    public static int SpeedTestDurationMillis = 10000;
    public static int SpeedTestTimeoutMillis = 8000;
    public static boolean SpeedTestEnabled = true;
    public static int MaxSpeedTestRetries = 10;

    public static boolean ShowNotifications = true;
    public static boolean ShowKillSwitch = false;
    public static boolean AutoReconnect = true;
    /**
     * Two seconds converts to 2,000 ms.
     */
    public static long ReconnectShortMillis = TimeUnit.SECONDS.toMillis(2);
    public static int MaxReconnectAttempts = 3;
    public static boolean ShowDisconnectAd = true;

    /**
     * The warmup lasts three minutes (180,000 ms) with a factor of 0.8. Status refreshes every 15
     * seconds (15,000 ms) with a factor of 1.1.
     */
    public static long ConnectionWarmupMillis = TimeUnit.MINUTES.toMillis(3);
    public static float WarmupFactor = 0.8f;
    public static long StatusRefreshMillis = TimeUnit.SECONDS.toMillis(15);
    public static float StatusRefreshFactor = 1.1f;

    public static boolean ShowConnectionStats = true;
    public static boolean ShowDataUsage = true;
    public static boolean ShowIpAddress = true;
    public static boolean ShowLocation = true;

    public static boolean ShowProtocol = true;
    public static ProfileType DefaultProfile = ProfileType.Optimal;
    public static int DefaultProtocolIndex = 4;

    /**
     * The config is built from three AdRequestEntry rows, each holding a boolean, an AdFormat and
     * a list of strings, plus one flag. The ISP row is the only one with false and an empty list.
     * Every list passed in is fixed-size or immutable.
     */
    public static AdRequestConfig ServerSelectorConfig = new AdRequestConfig(
                    Arrays.asList(
                        new AdRequestEntry(true, AdFormat.COUNTRY, Arrays.asList("ir", "af", "pk", "sa", "iq", "ae")),
                        new AdRequestEntry(false, AdFormat.ISP, Collections.emptyList()),
                        new AdRequestEntry(true, AdFormat.CARRIER, Arrays.asList("ir-mci", "mci", "irancell", "rightel", "hiweb", "shatel"))),
                       Collections.singletonList(AdRequestFlag.LoadAdsUsingAdServer)
    );

    /**
     * The cast selects the constructor overload that takes an Object.
     */
    public static AdSlot EmptyAdUnit = new AdSlot((Object) null);
    public static AdSlot ZeroAdUnit = new AdSlot(0);

    /**
     * These shared instances are created once, when AppConfig is initialized, and each one runs
     * its own constructor that fills its slots at that moment.
     */
    public static InterstitialAds AdsConfigInstance = new AdsConfig();
    public static NativeAds NativeAdsConfigInstance = new NativeAdsConfig();

    public static DataProvidersBase DataProvidersInstance = new DataProviders();
}
