/*
 * Lets the logged-in user reset their password using an SMS code sent to the phone already bound
 * to the account. The phone number is read from the cached user once, shown masked, and reused for
 * both the code request and the reset request. A CodeButtonHelper drives the send-code button, and
 * its callback sets codeSent, which gates confirmation. Confirming validates the phone, password
 * and code, then posts ResetPasswordParams. On ret 0 the dialog closes, and dismissing the dialog
 * stops the helper's countdown.
 */
package com.milero.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.helper.CodeButtonHelper;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.ResetPasswordParams;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.util.Map;

/**
 * 重置密码界面
 * <p/>
 */
public class ResetPasswordWindow extends PopupDialog {

    public EditText passwordEdit;
    public EditText verifyCodeEdit;

    public CodeButtonHelper codeButtonHelper;
    /**
     * Holds the raw account phone, not the masked text shown on screen. It stays empty until
     * initViews reads it from the user.
     */
    public String phone = "";
    /**
     * Set to true only from the helper's success callback and never reset, so one successful send
     * unlocks confirmation for the life of this window.
     */
    public boolean codeSent = false;//记录是否已发送验证码

    public ResetPasswordWindow(Context context) {
        super(context, "ppa_floatwindow_select_person_password");
        initViews();
    }

    @Override
    public void onDismissed() {
        // Stops the send-button countdown so it does not keep running after the dialog is gone.
        codeButtonHelper.stopCountdown();
    }

    public final void requestResetCode() {
        // The code always goes to the stored account phone under the reset_passwd action. A failed
        // send never sets codeSent, so confirmation stays blocked.
        codeButtonHelper.sendCode(phone, phone, "reset_passwd", new CodeButtonHelper.CodeCallback() {
            @Override
            public void onCodeSent() {
                codeSent = true;
            }
        });
    }

    public final void initViews() {
        TextView phoneView = findViewByName("phone");
        passwordEdit = findViewByName("et_password");
        verifyCodeEdit = findViewByName("et_verifyvode");
        Button sendCodeButton = findViewByName("codebutton");
        Button confirmButton = findViewByName("btn_enter");
        // The phone is captured once here, so a phone change made elsewhere is not seen until a
        // new window is created.
        phone = AccountManager.get().getUser().getUser_phone();
        phoneView.setText(Utils.makePhoneNum(phone));

        //确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doResetPassword();
            }
        });

        //发送验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestResetCode();
            }
        });
        // The helper is created after the click listeners are set. This works because the listener
        // reads the field only when clicked, not when the listener is registered.
        codeButtonHelper = new CodeButtonHelper(context, sendCodeButton);
        codeButtonHelper.updateButtonState(0);
    }

    public final void doResetPassword() {
        // The checks run in a fixed order: a sent code, then the phone, then the password, then
        // the code format. The first failure returns without sending anything.
        if (!codeSent) {
            SdkCore.get().showToast("未发送验证码成功");
            return;
        }

        // The account phone is validated even though it did not come from user input.
        if (!Utils.checkPhone(context, phone))
            return;
        if (!Utils.checkPassword(context, passwordEdit.getText().toString()))
            return;
        if (Utils.checkVerifyCode(context, verifyCodeEdit.getText().toString())) {
            // The fields are read again after validation. The values sent are whatever the fields
            // hold at this moment.
            String code = verifyCodeEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            Map<String, Object> params = ResetPasswordParams.build(context, phone, password, code);
            HttpClient.post((Activity) context, params, "", new HttpListener() {
                @Override
                public void onFailed(int code, String message) {
                    LogUtil.e("---------------fail");
                    SdkCore.get().showToast("请求失败");
                }

                @Override
                public void onSucceed(int code, String tag, String result) {
                    JSONObject res = JSON.parseObject(result);
                    int ret = res.getInteger("ret");

                    if (ret == 0) {
                        SdkCore.get().showToast("修改成功");
                        // Success only closes the dialog. Unlike the other account windows, it
                        // makes no change to the cached user.
                        dismissDialog();
                    } else {
                        String msg = res.getString("msg");
                        SdkCore.get().showToast(msg);
                    }
                }
            });
        }
    }
}
