/*
 * Parcelable holder for a mini-game URL, a site URL and two int timings, delayTime and
 * showCloseBtntime. Their units are whatever the callers store.
 */
package com.milero.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class H5SiteInfo implements Parcelable {

    public String miniGameUrl;

    public String siteUrl;

    public int delayTime;

    public int showCloseBtntime;

    public H5SiteInfo() {

    }

    /**
     * Reads two strings and then two ints, matching writeToParcel: miniGameUrl, siteUrl,
     * delayTime, showCloseBtntime.
     */
    public H5SiteInfo(Parcel in) {
        miniGameUrl = in.readString();
        siteUrl = in.readString();
        delayTime = in.readInt();
        showCloseBtntime = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild H5SiteInfo objects from a Parcel.
     */
    public static final Creator<H5SiteInfo> CREATOR = new Creator<H5SiteInfo>() {

        @Override
        public H5SiteInfo createFromParcel(Parcel source) {
            return new H5SiteInfo(source);
        }

        @Override
        public H5SiteInfo[] newArray(int size) {
            return new H5SiteInfo[size];
        }
    };

    public int getDelayTime() {
        return delayTime;
    }

    public String getMiniGameUrl() {
        return miniGameUrl;
    }

    public int getShowCloseBtntime() {
        return showCloseBtntime;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setMiniGameUrl(String miniGameUrl) {
        this.miniGameUrl = miniGameUrl;
    }

    public void setShowCloseBtntime(int showCloseBtntime) {
        this.showCloseBtntime = showCloseBtntime;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(miniGameUrl);
        dest.writeString(siteUrl);
        dest.writeInt(delayTime);
        dest.writeInt(showCloseBtntime);
    }
}
