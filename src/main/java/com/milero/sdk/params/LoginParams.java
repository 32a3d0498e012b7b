/*
 * Builds the account login request: common params with no user_id, then name and password, then
 * the sign covering both.
 */
package com.milero.sdk.params;

import android.content.Context;

import java.util.Map;

/**
 * Signed params of the account login request.
 */
public class LoginParams {
    public static Map<String, Object> buildLoginParams(Context context, String name, String password) {
        Map<String, Object> params = SignUtil.newParams("login", context, "");
        params.put("name", name);
        params.put("password", password);
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
