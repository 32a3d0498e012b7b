/*
 * Builds the quick register request with apitype "register". Name and password go on top of the
 * common params and are signed last, so both are covered.
 */
package com.milero.sdk.params;

import android.content.Context;

import java.util.Map;

/**
 * Signed params of the quick register request.
 */
public class QuickRegisterParams {
    public static Map<String, Object> buildRegisterParams(Context context, String name, String password) {
        Map<String, Object> params = SignUtil.newParams("register", context, "");
        params.put("name", name);
        params.put("password", password);
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
