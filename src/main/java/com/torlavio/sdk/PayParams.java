/*
 * Carries the product a game asks HuaWeiSDK.pay to buy. Its id, name and price go to Iap.purchase,
 * and the name and price also go to the analytics purchase event.
 */
package com.torlavio.sdk;

/**
 * What the game asks to buy; the price is in whole yuan.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * 0 when never set.
     */
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
