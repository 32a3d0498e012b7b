/*
 * Entry points for SDK server requests. Every post overload fills in defaults (the API URL, an
 * empty tag, no Activity, not cancelable, show a loading dialog) and ends in the seven-argument
 * post, which builds a new RequestDialog and HttpRequester for each call and sends the parameters
 * as JSON. sendSigned sends a signed GET to the notice URL instead.
 */
package com.milero.sdk.http;

import android.app.Activity;

import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.net.HttpListener;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    /**
     * Without an Activity, RequestDialog shows no loading dialog even though showing it is
     * requested.
     */
    public static void post(Map<String, Object> params) {
        post(UrlConfig.getApiUrl(), params, "", null, null);
    }

    public static void post(Map<String, Object> params, HttpListener listener) {
        post(UrlConfig.getApiUrl(), params, "", null, listener);
    }

    public static void post(Map<String, Object> params, String tag, HttpListener listener) {
        post(UrlConfig.getApiUrl(), params, tag, null, listener);
    }

    /**
     * Signs only time and app_id, before the sign key is added. There is no Activity and no
     * dialog, and the parameters go in the query string.
     */
    public static void sendSigned(HttpListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        params.put("app_id", SdkCore.get().getAppInfo().getAppId());
        params.put("sign", SignUtil.sign(params));
        new HttpRequester(new RequestDialog(null, listener, false, false)).get(UrlConfig.getNoticeUrl(), params);
    }

    public static void post(Activity activity, Map<String, Object> params, String tag, HttpListener listener) {
        post(UrlConfig.getApiUrl(), params, tag, activity, listener);
    }

    public static void post(String url, Map<String, Object> params, String tag, Activity activity, HttpListener listener) {
        post(url, params, tag, activity, listener, false, true);
    }

    /**
     * canCancel decides whether the user can dismiss the loading dialog. needShowDialog has effect
     * only when activity is not null.
     */
    public static void post(String url, Map<String, Object> params, String tag, Activity activity, HttpListener listener, boolean canCancel, boolean needShowDialog) {
        new HttpRequester(new RequestDialog(activity, listener, canCancel, needShowDialog)).postJson(url, params, tag);
    }
}
