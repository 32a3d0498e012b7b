/*
 * Builds the reset-password request with apitype "reset_passwd". Phone, new password and code go
 * on top of the common params, and the sign is computed last over all of them.
 */
package com.milero.sdk.params;

import android.content.Context;

import java.util.Map;

/**
 * Signed params of the reset password request.
 */
public class ResetPasswordParams {
    public static Map<String, Object> build(Context context, String phone, String password, String code) {
        Map<String, Object> params = SignUtil.newParams("reset_passwd", context, "");
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
