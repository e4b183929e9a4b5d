/*
 * Reads and writes boolean flags in the private "PERMISSION" preferences file, keyed by strings
 * the caller chooses.
 */
package com.selviza.framework.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which permissions were asked for before.
 */
public class PermissionStore {

    private final SharedPreferences preferences;

    private PermissionStore(Context context) {
        preferences = context.getSharedPreferences("PERMISSION", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh wrapper on each call, but every instance reads the same preferences file, so
     * values are shared.
     */
    public static PermissionStore getInstance(Context context) {
        return new PermissionStore(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getBoolean already sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
