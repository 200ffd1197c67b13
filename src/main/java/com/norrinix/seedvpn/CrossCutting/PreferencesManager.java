/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter opens its
 * own editor and applies it asynchronously, while beginEdit and endEdit keep a separate batch
 * editor in values. Dates are stored as epoch milliseconds through the long calls, and a missing
 * long or date reads back as the default or null.
 */
package com.norrinix.seedvpn.CrossCutting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app's stored settings and counters, in one private SharedPreferences file. A null value
 * removes its key.
 */
public class PreferencesManager {
    public final SharedPreferences sharedPreferences;
    public SharedPreferences.Editor values;

    public PreferencesManager(Context context) {
        // The file name is the package name plus "_preferences", so every instance in the process
        // works on the same file.
        this.sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void beginEdit() {
        values = sharedPreferences.edit();
    }

    public void endEdit() {
        // Must follow beginEdit: values is null before the first beginEdit and after every
        // endEdit, and apply would then throw NullPointerException.
        values.apply();
        values = null;
    }

    public Object get(String key) {
        // Returns the raw stored object of whatever type, or null when the key is absent.
        return sharedPreferences.getAll().get(key);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public Long getLong(String key, Long defaultValue) {
        // The contains check lets a stored 0 come back as 0, while a missing key returns
        // defaultValue, which may be null. getDate relies on that null to tell "no date" from
        // epoch zero.
        if (!sharedPreferences.contains(key)) {
            return defaultValue;
        }
        return sharedPreferences.getLong(key, 0L);
    }

    public void putLong(String key, Long value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public Date getDate(String key) {
        Long millis = getLong(key, null);
        return millis == null ? null : new Date(millis);
    }

    public void putDate(String key, Date value) {
        putLong(key, value == null ? null : value.getTime());
    }

    public void put(String key, Date value) {
        putDate(key, value);
    }

    /**
     * Adds one to a counter and returns the new count.
     */
    public synchronized int increment(String key) {
        // Reading and writing happen under one lock on this manager, and apply updates the
        // in-memory values at once, so the next call sees the new count. Example: a stored 4
        // becomes 5, and 5 is returned; a missing key gives 1.
        int count = getInt(key, 0) + 1;
        putInt(key, count);
        return count;
    }
}
