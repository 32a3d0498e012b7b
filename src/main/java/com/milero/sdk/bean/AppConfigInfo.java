/*
 * Keeps server-sent configuration as a map of strings. setConfig replaces the whole map with the
 * entries of a fastjson object.
 */
package com.milero.sdk.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端下发的配置，每项以字符串保存
 */
public class AppConfigInfo {
    public Map<String, String> config = new HashMap<>();

    public Map<String, String> getConfig() {
        return config;
    }

    /**
     * Clears first, so keys missing from the new object do not survive. A null value becomes ""
     * and any other value goes through String.valueOf, so 3 becomes "3".
     */
    public void setConfig(JSONObject data) {
        config.clear();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            config.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
    }
}
