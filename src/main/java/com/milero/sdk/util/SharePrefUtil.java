/*
 * Wraps one SharedPreferences file, named yp_sdk and private to the app, which every call reaches
 * through the YPApp instance. The deal id is the one value with its own key and accessors.
 */
package com.milero.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.milero.sdk.YPApp;

/**
 * Values the SDK keeps in the app's SharedPreferences.
 */
public class SharePrefUtil {

    private static final String PREF_NAME = "yp_sdk";
    private static final String KEY_DEAL_ID = "key_deal_id";

    /**
     * The prefs are looked up on each call, so YPApp.getInstance() must already be set before any
     * get or put.
     */
    private static SharedPreferences prefs() {
        return YPApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but the value is visible to later gets in this
        // process at once.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getDealId() {
        return getString(KEY_DEAL_ID, "");
    }

    public static void setDealId(String dealId) {
        putString(KEY_DEAL_ID, dealId);
    }
}
