/*
 * Carries one purchase for payReport as a mutable bean of product type, id and name, pay type and
 * amount, each written by its setter and read by its getter; toString lists every field for
 * logging. Strings left unset stay null and money stays 0.
 */
package com.yp.mutilbase;

public class PayReportInfo {

    private String productType;

    private String productId;

    private String productName;

    private String payType;

    /**
     * Held as a float; MutilSdk casts it to int when reporting, so 12.5 is sent as 12.
     */
    private float money;

    public float getMoney() {
        return money;
    }

    public String getPayType() {
        return payType;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "PayReportInfo{" +
                "productType='" + productType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", payType='" + payType + '\'' +
                ", money=" + money +
                '}';
    }
}
