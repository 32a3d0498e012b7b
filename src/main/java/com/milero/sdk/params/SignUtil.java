package com.milero.sdk.params;

import android.content.Context;
import android.text.TextUtils;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: MD5 of the sorted "k=v&..." string of all non-null params except "sign",
 * followed by the app key; plus the common params every signed request carries.
 */
public class SignUtil {

    public static String sign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order, so the sign does not depend on
        // HashMap order. For example, {b=2, a=1, sign=x} gives "a=1&b=2" followed by the app key.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // An existing sign is skipped, so signing an already signed map gives the same result.
            // A null value is left out as if the key were absent.
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue()));
        }
        // The app key follows the last pair directly, with no "&" or key name.
        sb.append(SdkCore.get().getAppInfo().getAppKey());
        return md5(sb.toString());
    }

    /**
     * This gives exactly the same result as sign.
     */
    public static String createSign(Map<String, Object> params) {
        return sign(params);
    }

    /**
     * Adds app_id, time, device and pkg_name, and user_id when one is given.
     */
    public static void addCommonParams(Map<String, Object> params, Context context, String time, String userId) {
        params.put("app_id", SdkCore.get().getAppInfo().getAppId());
        params.put("time", time);
        params.put("device", DeviceUtil.getUniqueID(context));
        params.put("pkg_name", Utils.getPackageName(context));
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
    }

    /**
     * A new params map with apitype and the common params (time = now in seconds), to be signed
     * once the caller has added its own fields.
     */
    public static Map<String, Object> newParams(String apitype, Context context, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("apitype", apitype);
        // time is in seconds as a String, so 1700000000123 ms becomes "1700000000".
        addCommonParams(params, context, String.valueOf(System.currentTimeMillis() / 1000), userId);
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps each byte unsigned, so it prints as two lowercase hex digits; -1
                // becomes "ff". The result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
