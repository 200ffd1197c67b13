package com.google.android.gms.internal.measurement;

/**
 * The stores the one-time upgrade of stored data works on; one per process.
 */
public final class VersionMigration {
    public static VersionMigration instance;
    public final Object preferences;
    public final Object appSetup;
    public final int kind;

    public VersionMigration(Object preferences, Object appSetup, int kind) {
        this.preferences = preferences;
        this.appSetup = appSetup;
        this.kind = kind;
    }
}
