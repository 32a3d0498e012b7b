/*
 * Handles replies to the keep-alive request made for GameTimeService. Failures are only logged. A
 * successful reply whose ret is -4001, -4004 or -4003 is passed, with its msg text, to the
 * matching service callback.
 */
package com.milero.sdk.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;

public class AliveListener implements HttpListener {
    public final GameTimeService service;

    public AliveListener(GameTimeService service) {
        this.service = service;

    }

    @Override
    public void onFailed(int requestCode, String msg) {
        LogUtil.e("Alive请求失败");
    }

    @Override
    public void onSucceed(int requestCode, String tag, String jsonContent) {
        LogUtil.e("Alive请求成功：" + jsonContent);

        JSONObject json = JSON.parseObject(jsonContent);
        // Each check first tests containsKey, so a reply without ret triggers no callback. ret
        // holds one value, so at most one callback runs.
        if (json.containsKey("ret") && json.getInteger("ret") == -4001) {
            service.onPlayTimeExceeded(json.getString("msg"));
        }
        if (json.containsKey("ret") && json.getInteger("ret") == -4004) {
            service.onIdentityExpired(json.getString("msg"));
        }
        if (json.containsKey("ret") && json.getInteger("ret") == -4003) {
            service.onRealNameRequired(json.getString("msg"));
        }
    }

}
