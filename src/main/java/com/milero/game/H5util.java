/*
 * Static helpers for the H5 host. Five getters return string values from the app config map held
 * by SdkCore, and one parses a number from it. loadUrl opens a page in a WebView with a fixed
 * Referer, openBrowser hands a URL to an outside browser, and a boolean in shared preferences
 * records whether the H5 ad is shown. Nothing is cached, so each call walks SdkCore.get() again.
 */
package com.milero.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.util.SharePrefUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class H5util {

    public static String getConfigAdH5Url() {

        // An absent key yields "". Because of the string concatenation, a key that is present with
        // a null value yields the text "null"; the other config getters behave the same way.
        Map config = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (config.containsKey("ad_h5_url")) {
            return config.get("ad_h5_url") + "";
        }
        return "";
    }

    public static String getConfigAdH5Game() {

        Map config = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (config.containsKey("ad_h5_game")) {
            return config.get("ad_h5_game") + "";
        }
        return "";
    }

    public static String getConfigAdH5Pkg() {

        Map config = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (config.containsKey("ad_h5_pkg")) {
            return config.get("ad_h5_pkg") + "";
        }
        return "";
    }

    public static String getConfigH5Url() {

        Map config = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (config.containsKey("h5url")) {
            return config.get("h5url") + "";
        }
        return "";
    }

    public static String getConfigAdH5Site() {

        Map config = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (config.containsKey("ad_h5_site")) {
            return config.get("ad_h5_site") + "";
        }
        return "";
    }

    public static int getConfigAdH5Time() {

        Map config = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (config.containsKey("ad_h5_time")) {
            // Integer.parseInt throws NumberFormatException for a non-integer value, including the
            // "null" text of a null entry. An absent key returns 0.
            return Integer.parseInt(config.get("ad_h5_time") + "");
        }
        return 0;
    }

    public static void loadUrl(WebView webView, String url) {

        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {

            // These releases get the Referer through a base URL and a script redirect instead of headers
            String data = "<script>window.location.href=" + toJsString(String.valueOf(url)) + ";</script>";
            // The script page built above embeds url through toJsString, so a quote or markup
            // inside it stays within the string literal. A null url becomes the text "null"
            // through String.valueOf.
            webView.loadDataWithBaseURL("http://gw.h5portal.example", data, "text/html", "utf-8", null);
        } else {

            Map<String,String> headers = new HashMap<>();
            // On other releases the Referer is sent as an extra request header on this first load.
            headers.put("Referer","http://gw.h5portal.example");
            webView.loadUrl(url,headers);
        }
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    public static void openBrowser(Context context, String url) {
        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // resolveActivity returns null when no installed app handles ACTION_VIEW for this Uri.
        // Checking first avoids the ActivityNotFoundException that startActivity would throw, and
        // a toast is shown instead.
        if(intent.resolveActivity(context.getPackageManager())!=null){
            intent.resolveActivity(context.getPackageManager());

            // The chooser lets the user pick a browser on each call instead of going straight to a
            // default app.
            context.startActivity(Intent.createChooser(intent,"请选择浏览器"));

        }else{
            Toast.makeText(context.getApplicationContext(),"请下载浏览器",Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isShowAdh5() {

        // Defaults to true, so the ad counts as shown until setShowAdH5(false) has been stored.
        return SharePrefUtil.getBoolean("is_show_ad_h5", true);
    }

    public static void setShowAdH5(boolean isShow) {

        SharePrefUtil.putBoolean("is_show_ad_h5", isShow);
    }

    public static String getAppId() {
        return SdkCore.get().getAppInfo().getAppId();
    }

    public static String getAppKey() {
        return SdkCore.get().getAppInfo().getAppKey();
    }

    public static void showAd(Activity activity) {

        // Opens H5AdActivity on top of the given activity, with no extras.
        activity.startActivity(new Intent(activity, H5AdActivity.class));
    }
}
