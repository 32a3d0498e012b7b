/*
 * Parcelable record of the role and server the player entered. enterServerAndroidSdk in
 * H5WebInterface sets all five string fields from page arguments and sends the record to
 * H5GameActivity.mHandler.
 */
package com.milero.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ServerInfo implements Parcelable {

    /**
     * Role and server values are kept as strings exactly as the page gave them, without parsing.
     */
    public String roleId;

    public String roleName;

    public String roleLevel;

    public String serverId;

    public String serverName;

    public H5ServerInfo() {

    }

    /**
     * Reads roleId, roleName, roleLevel, serverId and serverName, the same order writeToParcel
     * uses. A mismatch would put values into the wrong fields without any error.
     */
    public H5ServerInfo(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        serverId = in.readString();
        serverName = in.readString();
    }

    /**
     * Static factory that Android needs to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<H5ServerInfo> CREATOR = new Parcelable.Creator<H5ServerInfo>() {

        @Override
        public H5ServerInfo createFromParcel(Parcel source) {
            return new H5ServerInfo(source);
        }

        @Override
        public H5ServerInfo[] newArray(int size) {
            return new H5ServerInfo[size];
        }
    };

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(serverId);
        dest.writeString(serverName);
    }
}
