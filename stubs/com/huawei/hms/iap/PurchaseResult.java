// Stand-in for the result of a Huawei in-app purchase (return code, order and product data).
package com.huawei.hms.iap;

public class PurchaseResult {
    private final int returnCode;
    private final String orderId;
    private final String productId;
    private final String productName;
    private final int price;
    private final String currency;

    PurchaseResult(int returnCode, String orderId, String productId, String productName,
            int price, String currency) {
        this.returnCode = returnCode;
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.currency = currency;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
