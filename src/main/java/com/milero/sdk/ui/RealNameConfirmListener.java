/*
 * Handles the confirm tap of a real-name dialog held as a DialogRef: it reads the name and ID
 * fields, validates them, posts a signed id_auth_v2 request and reacts to the reply's ret code. It
 * extends ThrottledClickListener, so a tap under 500 ms after the previous one is dropped before
 * any request is built. The held reference must be a RealNameDialog, because every field access
 * casts it.
 */
package com.milero.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RealNameConfirmListener extends ThrottledClickListener {

    public final DialogRef dialog;

    public RealNameConfirmListener(DialogRef dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onThrottledClick(View view) {
        String id = RealNameDialog.getIdCardEdit((RealNameDialog) this.dialog).getText().toString();
        String name = RealNameDialog.getRealNameEdit((RealNameDialog) this.dialog).getText().toString();
        RealNameDialog.getPhoneEdit((RealNameDialog) this.dialog).getText().toString();
        // Name is checked before ID; a failing check ends the tap here, so no request is sent for
        // invalid input.
        if (!Utils.checkRealName(RealNameDialog.getOwnerContext((RealNameDialog) this.dialog), name)) return;
        if (!Utils.checkIdCardNum(RealNameDialog.getOwnerContext((RealNameDialog) this.dialog), id)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("apitype", "id_auth_v2");
        map.put("app_id", SdkCore.get().getAppInfo().getAppId());
        map.put("user_id", AccountManager.get().getUid());
        map.put("is_idauth", 0);
        map.put("id_number", id);
        map.put("real_name", name);
        // Time is sent in whole seconds, e.g. 12345 ms becomes 12.
        map.put("time", System.currentTimeMillis() / 1000);
        // The signature is computed over the map before the sign entry exists, so any field added
        // or changed must come above this line.
        map.put("sign", SignUtil.sign(map));
        HttpClient.post((Activity) RealNameDialog.getOwnerContext((RealNameDialog) this.dialog), map, "",  new HttpListener(){
            @Override
            public void onFailed(int requestCode, String errorInfo) {
                SdkCore.get().showToast("实名认证失败");
            }
            @Override
            public void onSucceed(int requestCode, String tag, String json) {
                JSONObject object = JSON.parseObject(json);
                // ret 0 means verified: the dialog closes and the cached user is marked 1 before
                // checkFangcenmi runs.
                if (object.getInteger("ret") == 0) {
                    ((Dialog) RealNameConfirmListener.this.dialog).dismiss();
                    SdkCore.get().showToast("实名认证成功");
                    AccountManager.get().getUser().setIs_idauth(1);
                    SdkCore.get().checkFangcenmi();
                } else if (object.getInteger("ret") == 1){
                    SdkCore.get().showToast("正在查询认证，稍后会有提示");
                    ((Dialog) RealNameConfirmListener.this.dialog).dismiss();
                    Message message = Message.obtain();
                    message.what = SdkCore.HANDLER_CODE_REALNAME_QUERY;
                    SdkCore.get().getHandler().sendMessageDelayed(message, 2000 * 10);
                } else {
                    SdkCore.get().showToast("实名认证失败:" + object.getString("msg"));
                    LogUtil.d("实名验证失败:" + object.getString("msg"));
                }
            }
        });


    }
}
