/*
 * Builds the signed anti-addiction request for the current account's uid. The pay variant also
 * carries the amount.
 */
package com.milero.sdk.params;

import android.content.Context;

import com.milero.sdk.manager.AccountManager;

import java.util.Map;

/**
 * Signed params of the anti-addiction check, at login and before a payment.
 */
public class AntiAddictionParams {
    public static Map<String, Object> build(Context context) {
        Map<String, Object> params = SignUtil.newParams("anti_addiction", context, AccountManager.get().getUid());
        params.put("sign", SignUtil.sign(params));
        return params;
    }

    public static Map<String, Object> buildForPay(Context context, float money) {
        Map<String, Object> params = SignUtil.newParams("anti_addiction", context, AccountManager.get().getUid());
        // money goes in before the sign is computed, so it is part of the signed string.
        params.put("money", money);
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
