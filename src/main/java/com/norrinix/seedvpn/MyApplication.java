/*
 * Starts the application. onCreate first runs injectMembers, which checks the Hilt component and
 * calls the base onCreate. It then loads the native library, runs the initializers and MMKV, and
 * pulls the ads dependencies and the app-open manager from the Hilt entry point. Next it registers
 * that manager for activity lifecycle events, runs a one-time migration of stored preferences,
 * logs a start event and starts the app setup. isReady reads the manager's foreground flag, so it
 * depends on onCreate having run first.
 */
package com.norrinix.seedvpn;

import android.app.Application;

import com.norrinix.seedvpn.CrossCutting.AppSetup;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.Helpers.NativeHelper;
import com.google.android.gms.internal.measurement.VersionMigration;
import com.tencent.mmkv.MMKV;

import crash.CrashReporter;

import f4.AdsDependencies;

import com.norrinix.seedvpn.Services.AdServices.AppOpenManager;

import h.ComponentFactory;

import dagger.hilt.EntryPoints;

import di.AppComponent;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;

import u9.AppInitializer;

import v5.NativeLibLoader;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The component manager is created when the field initializes, so generatedComponent() can be
 * called from injectMembers before onCreate has done any other work.
 */
public class MyApplication extends Application implements GeneratedComponentManager<Object> {
  public static final int INIT_STATE = 0;

  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentFactory(6, this));

  public AppOpenManager lifecycleCallbacks;

  /**
   * Call this only after onCreate has assigned lifecycleCallbacks, because synchronizing on a null
   * reference throws NullPointerException.
   */
  public final boolean isReady() {
    synchronized (lifecycleCallbacks) {
      return lifecycleCallbacks.inForeground;
    }
  }

  public AdsDependencies adsConfig;

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public final void onCreate() {
    // This must come first: it runs the base onCreate and confirms the component is an
    // AppComponent before any dependency is fetched from it below.
    injectMembers();

    var libLoader = new NativeLibLoader();
    NativeLibLoader.log("Beginning load of %s...", "vpn-native-lib");
    libLoader.load(this, "vpn-native-lib", null);

    AppInitializer.init(this);

    NativeHelper.initialize();
    // MMKV must be initialized before any MMKV instance is opened.
    MMKV.initialize(this);

    var entryPoint = EntryPoints.get(this, AppComponent.class);
    adsConfig = entryPoint.adsDependenciesProvider.get();
    lifecycleCallbacks = entryPoint.appOpenManagerProvider.get();
    // Only activities created after this registration are reported to the manager.
    registerActivityLifecycleCallbacks(lifecycleCallbacks);

    // One-time upgrade of stored data when the saved app version is older than 9.
    AdsDependencies dependencies = adsConfig;
    PreferencesManager preferences = dependencies.preferences;
    AppSetup appSetup = dependencies.appSetup;
    // The migration object is created once and reused; later calls find the existing instance and
    // skip construction.
    if (VersionMigration.instance == null) {
      VersionMigration.instance = new VersionMigration(preferences, appSetup, 23);
    }
    VersionMigration migration = VersionMigration.instance;
    try {
      // A missing "AVC" key reads as 1, so a fresh install is migrated too. For example, a stored
      // value of 5 removes "ABCN", runs onUpgrade and writes 9. A stored value of 9 or more skips
      // all of this, so the block runs only once.
      int storedVersion = migration.preferences.getInt("AVC", 1);
      if (9 > storedVersion) {
        if (storedVersion < 26) {
          PreferencesManager store = migration.preferences;
          String[] removedKeys = {"ABCN"};
          // The removal happens on the values map directly, between beginEdit and endEdit.
          store.beginEdit();
          String key = removedKeys[0];
          store.values.remove(key);
          store.endEdit();
        }
        migration.appSetup.onUpgrade();
        migration.preferences.putInt("AVC", 9);
      }
    } catch (Exception e) {
      CrashReporter.getInstance().recordException(e);
    }

    // The event is logged on every onCreate, after the migration, whether or not the migration
    // succeeded.
    dependencies.analytics.logEvent("VVNFUl9TVEFSVF9BUFA");

    dependencies.appSetup.start();
  }

  public final void injectMembers() {
    // Checks the component type before the base onCreate runs.
    ((AppComponent) generatedComponent()).getClass();
    // The base Application.onCreate runs here, inside injectMembers, instead of at the top of
    // onCreate.
    super.onCreate();
  }
}
