/*
 * Wraps SharedPreferences behind one static instance, which each initialize call replaces. All
 * writes use apply, which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a put already sees the new value. The banner helpers store a
 * day string per key and compare it with the caller's today. As a result, a banner closed on one
 * day is shown again on any other day. The per-user methods open a preference file named by the
 * user index on every call, separate from the main file.
 */
package com.belnerix.bomtoon.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store. initialize opens one SharedPreferences file under the given name
 * (AppController passes the package name); getInstance returns the store opened last, or null
 * before the first initialize. The per-user list sorts live in a separate file per user index,
 * read and written through getStringFromPrefs and putStringInPrefs.
 */
public class ConfigStore {
    /**
     * Null until initialize runs; a later initialize swaps in a new store, while references taken
     * earlier keep pointing at the old one.
     */
    private static ConfigStore instance;

    /**
     * Prefix of the keys that hold the date on which a popup banner was last closed.
     */
    private static final String KEY_RENEW_MAIN_BANNER = "renew_main_banner_";
    private static final String KEY_MAIN_TOP_BANNER = "main_top_banner";

    /**
     * Kept so the per-user files can be opened later by name.
     */
    private final Context context;
    private final SharedPreferences prefs;

    private ConfigStore(Context context, String name) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Opens the preference file with the given name and makes it the shared instance.
     */
    public static void initialize(Context context, String name) {
        instance = new ConfigStore(context, name);
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public boolean getFlag(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Same as getFlag with false as the default.
     */
    public boolean getBool(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // Every put opens its own editor and applies a single change, so separate puts are never
        // grouped into one commit.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" rather than null when the key is not set.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getIntOrDefault(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Reads a string from the preference file of one user (the user index, "0" when logged out).
     * Returns "" when the key is not set.
     */
    public String getStringFromPrefs(String userIdx, String key) {
        // The user index is the file name, so every logged-out call with "0" shares one file, and
        // each logged-in user keeps their own.
        return context.getSharedPreferences(userIdx, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putStringInPrefs(String userIdx, String key, String value) {
        context.getSharedPreferences(userIdx, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * True unless the main top banner was closed on the given day (yyyyMMdd, stored under
     * "main_top_banner").
     */
    public boolean isNewMainTopBanner(String today) {
        // A banner never closed has "" stored, so any non-empty today gives true; today must not
        // be null, since equals is called on it.
        return !today.equals(getString(KEY_MAIN_TOP_BANNER));
    }

    /**
     * Records that the popup banner with this idx was closed on the given day.
     */
    public void addRenewMainBanner(String today, String bannerIdx) {
        // Each banner idx has its own key holding only the last closing day, so closing again
        // overwrites it and other banners are unaffected.
        putString(KEY_RENEW_MAIN_BANNER + bannerIdx, today);
    }

    /**
     * True unless addRenewMainBanner recorded this banner idx for the given day.
     */
    public boolean shouldShowBanner(String today, String bannerIdx) {
        // Only one day is stored, so the result turns true again as soon as the caller passes a
        // different day.
        return !today.equals(getString(KEY_RENEW_MAIN_BANNER + bannerIdx));
    }
}
