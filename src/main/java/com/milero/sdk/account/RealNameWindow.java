/*
 * Shows a dialog where the user enters a real name and an ID card number and submits them for
 * identity verification. Pressing confirm validates both fields through Utils, builds a parameter
 * map, signs it and posts it through HttpClient. A response with ret 0 marks the locally held user
 * as verified and closes the dialog. Any other ret shows the server's msg as a toast, and a
 * transport failure shows a fixed failure toast.
 */
package com.milero.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.ui.ThrottledClickListener;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RealNameWindow extends PopupDialog {
    public EditText realNameEdit;
    public EditText idCardEdit;

    public RealNameWindow(Context context) {
        super(context, "ppa_floatwindow_select_person_realname");
        initViews();
    }

    /**
     * Runs once from the constructor after the layout is inflated by the superclass, so
     * findViewByName can resolve the views by name.
     */
    public final void initViews() {
        realNameEdit = findViewByName("et_realname");
        idCardEdit = findViewByName("et_idcard");
        Button confirmButton = findViewByName("btn_confirm");
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String cardNum = idCardEdit.getText().toString();
                String realName = realNameEdit.getText().toString();
                // The checks short-circuit, so an invalid name stops validation before the ID
                // number is examined. No request is sent unless both checks pass.
                if (Utils.checkRealName(context, realName) && Utils.checkIdCardNum(context, cardNum)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("apitype", "id_auth_v2");
                    params.put("app_id", SdkCore.get().getAppInfo().getAppId());
                    params.put("user_id", AccountManager.get().getUid());
                    params.put("id_number", cardNum);
                    // The verification flag goes out as 0, meaning the request carries the
                    // unverified state.
                    params.put("is_idauth", 0);
                    params.put("real_name", realName);
                    params.put("pkg_name", Utils.getPackageName(context));
                    // The time is sent in whole seconds, for example 1234567 ms / 1000 = 1234.
                    long timestamp = System.currentTimeMillis() / 1000;
                    params.put("time", timestamp);
                    // The signature is computed over every parameter except itself, so sign must
                    // be added only after all other fields are in the map.
                    String sign = SignUtil.sign(params);
                    params.put("sign", sign);

                    // The cast requires that the dialog was built with an Activity context.
                    HttpClient.post((Activity) context, params, "", new HttpListener() {
                        @Override
                        public void onFailed(int code, String message) {
                            SdkCore.get().showToast("实名认证失败");
                        }

                        @Override
                        public void onSucceed(int code, String tag, String result) {
                            JSONObject res = JSON.parseObject(result);
                            // ret 0 is the only success value. Any other value falls through to
                            // showing the server's message.
                            int ret = res.getInteger("ret");
                            if (ret == 0) {
                                SdkCore.get().showToast("实名认证成功");
                                // Updates the cached user object so the rest of the SDK sees the
                                // account as verified without fetching the user again.
                                AccountManager.get().getUser().setIs_idauth(1);
                                //close it.
                                dismissDialog();
                            } else {
                                String msg = res.getString("msg");
                                SdkCore.get().showToast(msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Nothing needs releasing on dismiss because this window starts no countdown.
     */
    @Override
    public void onDismissed() {

    }
}
