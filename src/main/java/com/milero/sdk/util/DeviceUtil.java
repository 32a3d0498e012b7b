/*
 * Reads facts about the device and the app from the system. Its one piece of state is the install
 * id, which getUniqueID stores in SharePrefUtil on first use and returns as is afterwards; getImei
 * falls back to that id. The version lookups share getPackageInfo, which turns a missing package
 * into null, and the callers then return 0 or "".
 */
package com.milero.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and app facts read on the device.
 */
public class DeviceUtil {

    /**
     * Preference key for the install id. Changing it makes every install compute a fresh id.
     */
    private static final String KEY_UNIQUE_ID = "yp_unique_id";

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A stable id for this install: ANDROID_ID (or a random UUID when there is none), kept in prefs.
     */
    public static String getUniqueID(Context context) {
        String id = SharePrefUtil.getString(KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // This one listed ANDROID_ID value counts as missing, like null or empty. In all three
            // cases the id becomes a random UUID with its dashes removed, 32 hex digits.
            if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // The id is stored even when it comes from ANDROID_ID, so later calls read it from
            // prefs and do not query the system until prefs are cleared.
            SharePrefUtil.putString(KEY_UNIQUE_ID, id);
        }
        return id;
    }

    /**
     * The IMEI where the system still gives it (before Android 10, with READ_PHONE_STATE),
     * otherwise the unique id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        // The IMEI path runs only below Android 10 and with the permission granted. Otherwise imei
        // stays null and the install id is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return TextUtils.isEmpty(imei) ? getUniqueID(context) : imei;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static boolean isEmulator(Context context) {
        // True as soon as any one marker matches. The brand check needs both brand and device to
        // start with "generic".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
