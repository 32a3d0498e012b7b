/*
 * Parcelable holder of a game URL and a play time, so the pair can travel in an Intent or Bundle.
 */
package com.milero.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class H5GameInfo implements Parcelable {

    public String gameUrl;

    public int playTime;

    public H5GameInfo() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them, gameUrl then playTime. Changing one
     * order without the other mixes up the values.
     */
    public H5GameInfo(Parcel in) {
        gameUrl = in.readString();
        playTime = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<H5GameInfo> CREATOR = new Creator<H5GameInfo>() {

        @Override
        public H5GameInfo createFromParcel(Parcel source) {
            return new H5GameInfo(source);
        }

        @Override
        public H5GameInfo[] newArray(int size) {
            return new H5GameInfo[size];
        }
    };

    public String getGameUrl() {
        return gameUrl;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameUrl);
        dest.writeInt(playTime);
    }
}
