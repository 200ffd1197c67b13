/*
 * Holds the two stores and a kind, plus a static slot for the single instance. Nothing in this
 * class fills that slot; its creator assigns it.
 */
package com.google.android.gms.internal.measurement;

import com.norrinix.seedvpn.CrossCutting.AppSetup;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;

/**
 * The stores the one-time upgrade of stored data works on; one per process.
 */
public final class VersionMigration {
    /**
     * Stays null until code outside this class assigns it.
     */
    public static VersionMigration instance;
    public final PreferencesManager preferences;
    public final AppSetup appSetup;
    public final int kind;

    public VersionMigration(PreferencesManager preferences, AppSetup appSetup, int kind) {
        this.preferences = preferences;
        this.appSetup = appSetup;
        this.kind = kind;
    }
}
