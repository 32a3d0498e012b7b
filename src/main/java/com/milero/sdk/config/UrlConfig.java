/*
 * Builds server endpoint URLs from one of two hosts, chosen at each call by the static
 * useLocalServer flag. Every getter goes through getBaseUrl, so flipping the flag affects all URLs
 * built afterwards.
 */
package com.milero.sdk.config;

public class UrlConfig {

    public static String localHost = "http://gw.local-host.example";
    public static String remoteHost = "http://gw.remote-host.example";

    /**
     * Defaults to false, so the remote host is used unless setUseLocalServer(true) is called.
     */
    public static boolean useLocalServer;

    /**
     * 活动页面地址
     */
    public static String getActivityUrl() {
        // Ends with '?', so callers append the query string directly.
        return getHostUrl() + "/activity/index.html?";
    }

    /**
     * 是否使用本地域名地址 传true或false
     *
     * @param value true 本地地址 testing版本服务， false 外网服务
     */
    public static void setUseLocalServer(boolean value) {
        useLocalServer = value;
    }

    /**
     * get最新公告服务地址
     */
    public static String getNoticeUrl() {
        return getHostUrl() + "/notice/index.php";
    }

    /**
     * 支付地址
     */
    public static String getPayUrl() {
        return getBaseUrl() + "/pay/open.php";
    }

    public static String getBaseUrl() {
        String base = "";
        if (useLocalServer) {
            base += localHost;
        } else {
            base += remoteHost;
        }
        return base;
    }

    /**
     * 接口服务地址
     */
    public static String getApiUrl() {
        // With the flag false, this is remoteHost followed by /api/api_v2.php.
        return getHostUrl() + "/api/api_v2.php";
    }

    /**
     * 全局服务端地址
     */
    public static String getHostUrl() {
        return getBaseUrl();
    }

    /**
     * 是否使用本地域名地址。
     *
     * @return true 本地地址 testing版本服务， false 外网服务
     */
    public static boolean isUseLocalServer() {
        return useLocalServer;
    }
}
