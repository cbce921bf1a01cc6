// Stand-in for Huawei in-app purchases: purchase (paid only when a test says so) and
// consuming paid orders. Answers arrive on the main looper.
package com.huawei.hms.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class Iap {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;

    private static final String TAG = "HuaweiIap";

    private static boolean paid;
    // paid order id -> consumed yet
    private static final Map<String, Boolean> paidOrders = new HashMap<>();

    public interface PurchaseCallback {
        void onResult(PurchaseResult result);
    }

    private Iap() {
    }

    public static void purchase(Activity activity, String productId, String productName, int price,
            PurchaseCallback cb) {
        String orderId = UUID.randomUUID().toString();
        String currency = currency();
        int code;
        synchronized (Iap.class) {
            code = paid ? ORDER_STATE_SUCCESS : ORDER_STATE_CANCEL;
            if (paid) {
                paidOrders.put(orderId, false);
            }
        }
        PurchaseResult result = new PurchaseResult(code, orderId, productId, productName, price, currency);
        Log.d(TAG, "purchase: " + productId + " " + price + " " + currency + " -> " + code + " " + orderId);
        new Handler(Looper.getMainLooper()).post(() -> cb.onResult(result));
    }

    public static synchronized void setPaid(boolean paid) {
        Iap.paid = paid;
    }

    public static synchronized boolean consume(String orderId) {
        boolean ok = orderId != null && Boolean.FALSE.equals(paidOrders.get(orderId));
        if (ok) {
            paidOrders.put(orderId, true);
        }
        Log.d(TAG, "consume: " + orderId + " -> " + ok);
        return ok;
    }

    private static String currency() {
        // The store's currency for the device's region; "XXX" (ISO "no currency") when
        // the default locale has no region with a currency.
        try {
            Currency c = Currency.getInstance(Locale.getDefault());
            return c == null ? "XXX" : c.getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "XXX";
        }
    }
}
