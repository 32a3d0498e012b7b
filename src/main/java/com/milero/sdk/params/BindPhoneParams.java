/*
 * Builds the bind-phone request: the common params with no user_id, since the id passed is empty,
 * then name, phone and code, and last the sign over them all.
 */
package com.milero.sdk.params;

import android.content.Context;

import java.util.Map;

/**
 * Signed params of the bind phone request.
 */
public class BindPhoneParams {
    public static Map<String, Object> build(Context context, String name, String phone, String code) {
        Map<String, Object> params = SignUtil.newParams("bind_phone", context, "");
        params.put("name", name);
        params.put("phone", phone);
        params.put("code", code);
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
