/*
 * Shows a full-screen popup where the logged-in user enters a phone number and a verification
 * code, asks for the code through CodeButtonHelper, then posts a bind request. The codeSent flag
 * links the two steps: the callback in sendVerifyCode sets it, and bindPhone stops until it is
 * true. On a response with ret 0, the cached user is marked as bound and given the phone returned
 * by the server, then the popup is dismissed, which stops the countdown through onDismissed.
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
import com.milero.sdk.params.BindPhoneParams;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.util.Map;

/**
 * 绑定手机
 */

public class BindPhoneDialog extends PopupDialog {

    public EditText phoneInput;
    public EditText codeInput;
    public boolean codeSent = false;//是否已经发送验证码
    /**
     * Created at the end of initViews, so it is non-null by the time onDismissed can run; it
     * drives the code button's countdown.
     */
    public CodeButtonHelper countDownHelper;

    public BindPhoneDialog(Context context) {
        // The superclass inflates this layout and shows the popup before initViews runs, so
        // findViewByName can resolve the views.
        super(context, "ppa_floatwindow_select_person_bind");
        initViews();
    }

    @Override
    public void onDismissed() {
        // Runs from the popup's dismiss listener for any way of closing it (close button or a
        // successful bind), so a running countdown is stopped.
        countDownHelper.stopCountdown();
    }


    public final void initViews() {
        phoneInput = findViewByName("et_phone");
        codeInput = findViewByName("et_verifyvode");
        Button verifyCodeButton = findViewByName("codebutton");
        Button bindButton = findViewByName("btn_enter");

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone();
            }
        });
        // The helper gets the same button that triggers sendVerifyCode, so it can update that
        // button while a code is pending.
        countDownHelper = new CodeButtonHelper(context, verifyCodeButton);
        countDownHelper.updateButtonState(0);
    }

    public final void bindPhone() {
        // Binding is refused until the code request has reported success through onCodeSent.
        if (!codeSent) {
            SdkCore.get().showToast("未发送验证码");
            return;
        }
        String phone = phoneInput.getText().toString();
        String verifyCode = codeInput.getText().toString();

        // If either check fails, no request is sent and this method shows no message of its own.
        if (Utils.checkPhone(context, phone) && Utils.checkVerifyCode(context, verifyCode)) {
            String userName = AccountManager.get().getUser().getUser_name();
            // The request carries the account's user name along with the phone and code as typed.
            Map<String, Object> params = BindPhoneParams.build(context, userName, phone, verifyCode);
            HttpClient.post((Activity) context, params, "", new HttpListener() {
                @Override
                public void onSucceed(int requestCode, String tag, String response) {
                    JSONObject json = JSON.parseObject(response);
                    // Only ret 0 counts as success; any other value shows the server's msg text
                    // and keeps the dialog open.
                    if (json.getInteger("ret") == 0) {
                        SdkCore.get().showToast("绑定成功");
                        // The phone cached locally is the one the server returns under data.data,
                        // not the text typed into the field.
                        String phone = json.getJSONObject("data").getString("data");
                        // FloatMenu reads is_bindphone == 1 to offer unbind instead of bind and to
                        // allow the password change.
                        AccountManager.get().getUser().setIs_bindphone(1);
                        AccountManager.get().getUser().setUser_phone(phone);

                        // Dismissing fires onDismissed, which stops the countdown.
                        dismissDialog();
                    } else {
                        String msg = json.getString("msg");
                        SdkCore.get().showToast(msg);
                    }
                }

                @Override
                public void onFailed(int requestCode, String msg) {
                    LogUtil.e("解除绑定fail");
                    SdkCore.get().showToast("请求失败");
                }
            });
        }
    }

    public final void sendVerifyCode() {
        String userName = AccountManager.get().getUser().getUser_name();
        // The phone text is passed as typed, without the checkPhone call that bindPhone makes;
        // "bind_phone" tells the helper which kind of code to request.
        countDownHelper.sendCode(userName, phoneInput.getText().toString(), "bind_phone", new CodeButtonHelper.CodeCallback() {
            @Override
            public void onCodeSent() {
                // Set only when the helper reports the code as sent, and never cleared in this
                // class.
                codeSent = true;
            }
        });
    }
}
