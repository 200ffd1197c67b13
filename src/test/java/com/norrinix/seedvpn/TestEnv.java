/*
 * A test makes one TestEnv, which starts a LocalServer and points the app at it: the four
 * data-source URLs become system properties, and AppConfig's geo lookup and connectivity check
 * fields are overwritten. close() has to run at the end, since it resets the singletons, clears
 * the source properties and stops the server. waitFor and startRequestedServices are static so
 * that tests and AppStart can use them without an env, but both need a Robolectric application.
 */
package com.norrinix.seedvpn;

import android.app.Application;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the local server stand-in, the settings that point the app at it, and a wait that
 * runs the main looper while background threads answer.
 */
public final class TestEnv {
    public final LocalServer server;

    public TestEnv() throws Exception {
        server = new LocalServer();
        String base = server.baseUrl();
        // Only the webservice serves server data. Github gets /bad and dropbox gets /missing, and
        // the dynamic source starts from links.json.
        System.setProperty("seedvpn.url.webservice", base + "/servers.json");
        System.setProperty("seedvpn.url.github", base + "/bad");
        System.setProperty("seedvpn.url.dropbox", base + "/missing");
        System.setProperty("seedvpn.url.dynamic", base + "/links.json");
        // close() does not restore these static fields; the next TestEnv overwrites them.
        AppConfig.GeoLookupUrls = Collections.singletonList(base + "/geo");
        AppConfig.ConnectivityCheckUrl = base + "/check";
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app finds the notification permission already held.
        Shadows.shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    /**
     * Runs the main looper in steps of 100 ms of its clock until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each pass, so a condition that already holds returns at
        // once without moving the looper.
        while (!condition.getAsBoolean()) {
            // The limit is wall-clock time, because each pass moves the looper clock 100 ms
            // whatever the real time.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            startRequestedServices();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of ending the wait.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Creates the services the app asked to start, as the system would.
     */
    public static void startRequestedServices() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                // Each service class is created only once until resetSingletons clears the set, so
                // a later start intent for the same class is taken off the queue and ignored.
                if (!started.contains(type)) {
                    org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1);
                    started.add(type);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Static, so it lasts across tests in the process until resetSingletons clears it.
     */
    private static final java.util.Set<Class<?>> started = new java.util.HashSet<>();

    /**
     * The app keeps process-wide singletons; Robolectric runs every test in one process, so each
     * test ends by dropping them, and the next test's app makes its own.
     */
    public static void resetSingletons() {
        started.clear();
        app.vpn.OvpnConnection.instance = null;
        app.vpn.V2rayConnection.instance = null;
        app.vpn.TunnelConnection.instance = null;
        app.vpn.SshConnection.instance = null;
        app.vpn.config.ServerConfigManager.instance = null;
        app.vpn.connection.ConnectionChecker.instance = null;
        com.google.android.gms.internal.measurement.VersionMigration.instance = null;
        try {
            // CommonUtils.queue is private, so it is cleared by reflection; if the field is
            // renamed, every teardown throws IllegalStateException.
            java.lang.reflect.Field queue = utils.CommonUtils.class.getDeclaredField("queue");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        resetSingletons();
        // These are the same four property names the constructor sets.
        for (String source : new String[]{"webservice", "github", "dropbox", "dynamic"}) {
            System.clearProperty("seedvpn.url." + source);
        }
        server.stop();
    }
}
