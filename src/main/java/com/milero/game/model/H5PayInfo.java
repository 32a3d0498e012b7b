/*
 * Parcelable record of one payment request: the amount, the order and product identifiers, server
 * and role data, and a free extend string. payAndroidSdk in H5WebInterface fills six of these
 * fields and sends the object to H5GameActivity.mHandler. The Parcel constructor and writeToParcel
 * let it cross Intents or Bundles.
 */
package com.milero.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class H5PayInfo implements Parcelable {

    /**
     * Parsed from the page's money text as a float, so amounts carry float rounding; "0.1" is
     * stored as the nearest float, not exactly 0.1.
     */
    public float amount;

    /**
     * Order id supplied by the page as its productOrderId argument.
     */
    public String cpOrderId;

    public String productName;

    /**
     * Filled from the page's productCode argument.
     */
    public String productId;

    public String serverId;

    public String serverName;

    public String roleId;

    public String roleName;

    public String roleLevel;

    /**
     * Opaque text from the page, copied through unchanged.
     */
    public String extend;

    public H5PayInfo() {

    }

    /**
     * Field order must match writeToParcel exactly: amount first as a float, then the nine strings
     * from cpOrderId to extend. Null strings come back as null after the round trip.
     */
    public H5PayInfo(Parcel in) {
        amount = in.readFloat();
        cpOrderId = in.readString();
        productName = in.readString();
        productId = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        extend = in.readString();
    }

    /**
     * Required static factory that Android uses to unparcel H5PayInfo.
     */
    public static final Creator<H5PayInfo> CREATOR = new Creator<H5PayInfo>() {

        @Override
        public H5PayInfo createFromParcel(Parcel source) {
            return new H5PayInfo(source);
        }

        @Override
        public H5PayInfo[] newArray(int size) {
            return new H5PayInfo[size];
        }
    };

    public float getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtend() {
        return extend;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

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

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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
        // The float goes first; reading it back as any other type would shift every string after
        // it.
        dest.writeFloat(amount);
        dest.writeString(cpOrderId);
        dest.writeString(productName);
        dest.writeString(productId);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(extend);
    }
}
