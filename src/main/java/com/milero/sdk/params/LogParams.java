/*
 * Builds the unsigned data of the start event from the app id, device id, model, OS version and
 * package name.
 */
package com.milero.sdk.params;

import android.content.Context;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Data of the analytics events posted unsigned with apitype "event".
 */
public class LogParams {
    public static Map<String, Object> buildStartEvent(Context context) {
        Map<String, Object> data = new HashMap<>();
        data.put("app_id", SdkCore.get().getAppInfo().getAppId());
        data.put("device", DeviceUtil.getUniqueID(context));
        data.put("model", DeviceUtil.getSystemModel());
        data.put("os_version", DeviceUtil.getSystemVersion());
        data.put("pkg_name", Utils.getPackageName(context));
        // time is whole seconds as a long, while signed requests carry it as a string. For
        // example, 12345 ms gives 12.
        data.put("time", System.currentTimeMillis() / 1000);
        return data;
    }
}
