/*
 * Builds the config request from the common params alone, with no user_id and no fields of its
 * own, then signs it.
 */
package com.milero.sdk.params;

import android.content.Context;

import java.util.Map;

/**
 * Signed params of the config request.
 */
public class ConfigParams {
    public static Map<String, Object> build(Context context) {
        Map<String, Object> params = SignUtil.newParams("config", context, "");
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
