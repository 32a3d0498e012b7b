/*
 * Mutable holder for an app's identity and settings: id, key, orientation, API and SDK versions,
 * ad and channel ids, and a separately attached AppConfigInfo. Fields are public, so the accessors
 * behave the same as direct field access.
 */
package com.milero.sdk.bean;

public class AppInfo {
    public String appId;
    public String appKey;
    public boolean isLandscape;
    public String apiVersion;
    /**
     * Not set by the constructor; it stays null until setAppConfigInfo is called.
     */
    public AppConfigInfo appConfigInfo;
    public String adId;
    public String sdkVersion;
    public String channelId;

    /**
     * Takes every field except appConfigInfo, in the order appId, appKey, isLandscape, apiVersion,
     * adId, sdkVersion, channelId. Several String parameters sit side by side, so the compiler
     * cannot catch swapped arguments.
     */
    public AppInfo(String appId, String appKey, boolean isLandscape, String apiVersion, String adId, String sdkVersion, String channelId) {
        this.appId = appId;
        this.appKey = appKey;
        this.isLandscape = isLandscape;
        this.apiVersion = apiVersion;
        this.adId = adId;
        this.sdkVersion = sdkVersion;
        this.channelId = channelId;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getApiVersion() {
        return this.apiVersion;
    }

    public AppConfigInfo getAppConfigInfo() {
        return this.appConfigInfo;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public boolean isLandscape() {
        return this.isLandscape;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
        this.appConfigInfo = appConfigInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
