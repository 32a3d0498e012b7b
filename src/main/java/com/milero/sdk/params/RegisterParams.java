/*
 * Builds the phone register request. Phone, password and code are added to the common params,
 * which carry no user_id here, and then everything is signed.
 */
package com.milero.sdk.params;

import android.content.Context;

import java.util.Map;

/**
 * Signed params of the phone register request.
 */
public class RegisterParams {
    public static Map<String, Object> build(Context context, String phone, String password, String code) {
        Map<String, Object> params = SignUtil.newParams("phone_register", context, "");
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
