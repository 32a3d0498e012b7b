/*
 * Order parameters the game passes in for a payment, carried between components as a Parcelable.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them: amount,
 * order id, product id and name, role id, name and level, server id and name, then extend. Adding
 * or reordering a field means changing both together.
 */
package com.milero.sdk.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付订单参数(传入)
 */
public class Payinfo implements Parcelable {
    /**
     * CP订单号
     */
    public String cpOrderId;

    /**
     * 商品id
     */
    public String productId;

    /**
     * 商品或者计费点的名称
     */
    public String productName;

    /**
     * 商品的价格
     */
    public float amount;

    /**
     * CP 透传参数
     */
    public String extend;

    /**
     * 区服id
     */
    public String serverId;

    /**
     * 区服名称
     */
    public String serverName;

    /**
     * 游戏用户id----角色id
     */
    public String roleId;

    /**
     * 游戏用户名----角色名称
     */
    public String roleName;

    /**
     * 游戏用户等级
     */
    public int roleLevel;


    /**
     * For filling through the setters; strings start null and numbers start at 0.
     */
    public Payinfo() {
    }

    /**
     * Reads must mirror the order in writeToParcel; one mismatch shifts every later field to the
     * wrong value or type.
     */
    public Payinfo(Parcel parcel) {
        amount = parcel.readFloat();
        cpOrderId = parcel.readString();
        productId = parcel.readString();
        productName = parcel.readString();
        roleId = parcel.readString();
        roleName = parcel.readString();
        roleLevel = parcel.readInt();
        serverId = parcel.readString();
        serverName = parcel.readString();
        extend = parcel.readString();
    }

    /**
     * Android uses this to rebuild a Payinfo from a parcel; newArray only allocates an empty array
     * of the given size.
     */
    public static final Creator<Payinfo> CREATOR = new Creator<Payinfo>() {
        @Override
        public Payinfo createFromParcel(Parcel parcel) {
            return new Payinfo(parcel);
        }

        @Override
        public Payinfo[] newArray(int i) {
            return new Payinfo[i];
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

    public int getRoleLevel() {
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

    public void setRoleLevel(int roleLevel) {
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
        // No field holds a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers are not; a null field prints as null.
        return "Payinfo{" +
                "amount=" + amount +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the layout that the parcel constructor reads back.
        parcel.writeFloat(amount);
        parcel.writeString(cpOrderId);
        parcel.writeString(productId);
        parcel.writeString(productName);
        parcel.writeString(roleId);
        parcel.writeString(roleName);
        parcel.writeInt(roleLevel);
        parcel.writeString(serverId);
        parcel.writeString(serverName);
        parcel.writeString(extend);
    }
}
