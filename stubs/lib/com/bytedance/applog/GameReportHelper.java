// Stand-in for the AppLog analytics SDK's game events (com.bytedance.applog), written from the app's callers.
package com.bytedance.applog;

/**
 * Game events; each is recorded in {@link AppLog#records} with its arguments.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("login", method, isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("purchase", contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
    }
}
