/*
 * Unbinds a phone number from the current account after SMS verification. The user types the phone
 * number, requests a code under the unbind_phone action through CodeButtonHelper, and that
 * helper's callback sets codeSent. Confirming requires codeSent, validates the phone and the code,
 * and posts UnbindPhoneParams built with the cached user's name. On ret 0 the cached user is
 * updated to show no bound phone and the dialog closes. Dismissal stops the countdown.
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
import com.milero.sdk.helper.CodeButtonHelper;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.UnbindPhoneParams;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.util.Map;

public class UnbindPhoneWindow extends PopupDialog {

    public EditText phoneEdit;
    public EditText verifyCodeEdit;
    /**
     * Records only that some code was sent. It is not tied to the number typed at that time, and
     * the number submitted is whatever the phone field holds on confirm.
     */
    public boolean codeSent = false;//记录是否已发送验证码
    public CodeButtonHelper codeButtonHelper;

    public UnbindPhoneWindow(Context context) {
        super(context, "ppa_floatwindow_select_person_unbind");
        initViews();
    }

    public final void initViews() {
        phoneEdit = findViewByName("et_phone");
        verifyCodeEdit = findViewByName("et_verifyvode");
        Button sendCodeButton = findViewByName("codebutton");
        Button confirmButton = findViewByName("btn_enter");

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUnbindCode();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnbindPhone();
            }
        });
        codeButtonHelper = new CodeButtonHelper(context, sendCodeButton);
        // Sets the send button's initial state through the helper before any code has been
        // requested.
        codeButtonHelper.updateButtonState(0);
    }

    @Override
    public void onDismissed() {
        codeButtonHelper.stopCountdown();
    }

    public final void requestUnbindCode() {
        // The number is read from the field at click time, so edits made between clicks change
        // where the next code goes.
        String phone = phoneEdit.getText().toString();
        codeButtonHelper.sendCode(phone, phone, "unbind_phone", new CodeButtonHelper.CodeCallback() {
            @Override
            public void onCodeSent() {
                codeSent = true;
            }
        });
    }

    public final void doUnbindPhone() {
        if (!codeSent) {
            SdkCore.get().showToast("未发送验证码");
            return;
        }

        // Both fields are read before validation, and the same values are used for the request.
        String phone = phoneEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        if (!Utils.checkPhone(context, phone))
            return;
        if (!Utils.checkVerifyCode(context, verifyCode))
            return;
        // The account is identified by the cached user's name, taken at confirm time.
        Map<String, Object> params = UnbindPhoneParams.build(context, AccountManager.get().getUser().getUser_name(), phone, verifyCode);
        HttpClient.post((Activity) context, params, "", new HttpListener() {
            @Override
            public void onFailed(int code, String message) {
                // A transport failure is logged and shown as a generic toast. The dialog stays
                // open so the user can retry.
                LogUtil.e("解除绑定fail");
                SdkCore.get().showToast("请求失败");
            }

            @Override
            public void onSucceed(int code, String tag, String result) {
                JSONObject res = JSON.parseObject(result);
                int ret = res.getInteger("ret");

                if (ret == 0) {
                    SdkCore.get().showToast("解除绑定成功");
                    // Both the bind flag and the stored phone are cleared so the cached user
                    // matches the server state without a refetch.
                    AccountManager.get().getUser().setIs_bindphone(0);
                    AccountManager.get().getUser().setUser_phone("");
                    dismissDialog();
                } else {
                    String msg = res.getString("msg");
                    SdkCore.get().showToast(msg);
                }
            }
        });
    }
}
