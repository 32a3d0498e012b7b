/*
 * Drives a "send verification code" button. sendCode posts a signed send_code request; when the
 * reply has a ret of 0, it starts a once-a-second countdown on the button and calls the caller's
 * CodeCallback. The countdown Runnable reposts itself through a Handler, keeping the button
 * disabled with the remaining seconds shown, then re-enables it for resending when the count runs
 * out. updateButtonState holds the three button looks, and stopCountdown cancels the Runnable and
 * restores the initial look.
 */
package com.milero.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CodeButtonHelper {
    public CodeCallback callback;
    public Button button;
    public Context context;
    public Handler handler;
    public Runnable countdownTask;
    /**
     * Seconds shown on the button; the countdown sets it back to 60 when it finishes.
     */
    public int secondsLeft = 60;

    public CodeButtonHelper(Context context, Button button) {
        this.context = context;
        this.button = button;
    }

    /**
     * The Handler binds to the calling thread's looper. sendCode calls this from the HTTP success
     * callback, which HttpRequester runs on the main thread, so button updates happen on the UI
     * thread. The Handler and Runnable are built once and reused until stopCountdown clears them.
     */
    public final void startCountdown() {
        if (this.handler == null) {
            this.handler = new Handler();
            this.countdownTask = new Runnable() {
                public void run() {
                    // Trace: the first run turns 60 into 59 and shows 59. Each later run one
                    // second apart counts down until the run that shows 1. On the next run 1 is
                    // not greater than 1, so the count resets to 60 and the button switches to the
                    // resend look, about 59 seconds after the start.
                    if (CodeButtonHelper.this.secondsLeft > 1) {
                        CodeButtonHelper.this.secondsLeft--;
                        CodeButtonHelper.this.updateButtonState(1);
                        CodeButtonHelper.this.button.setText(String.format(Locale.CHINESE, "重新发送 (%dS)", CodeButtonHelper.this.secondsLeft));
                        CodeButtonHelper.this.handler.postDelayed(this, 1000);
                        return;
                    }
                    CodeButtonHelper.this.secondsLeft = 60;
                    CodeButtonHelper.this.updateButtonState(2);
                }
            };
        }
        // A zero delay makes the first tick, and so the disabled look, appear at once.
        this.handler.postDelayed(this.countdownTask, 0);
    }

    /**
     * 0 is the initial enabled look, 1 the disabled counting look, and 2 the enabled resend look.
     * Any other value, or a null button, changes nothing.
     */
    public void updateButtonState(int state) {
        if (this.button != null) {
            if (state == 0) {
                this.button.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "ppa_verifycode_btn_bg"));
                this.button.setEnabled(true);
                this.button.setText("发送验证码");
                this.button.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "ppa_vc_color")));
            } else if (state == 1) {
                this.button.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "ppa_verifycode_btn_gray_bg"));
                this.button.setEnabled(false);
                this.button.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "ppa_gray_2")));
            } else if (state == 2) {
                this.button.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "ppa_verifycode_btn_bg"));
                this.button.setEnabled(true);
                this.button.setText("重新发送");
                this.button.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "ppa_vc_color")));
            }
        }
    }

    /**
     * context must be an Activity because of the cast below. When checkPhone rejects the number,
     * no request is sent, but the callback is still stored.
     */
    public void sendCode(String userName, String phone, String type, CodeCallback callback) {
        this.callback = callback;
        if (Utils.checkPhone(this.context, phone)) {
            String time = (System.currentTimeMillis() / 1000) + "";
            Map<String, Object> params = new HashMap<>();
            params.put("apitype", "send_code");
            params.put("app_id", SdkCore.get().getAppInfo().getAppId());
            params.put("device", DeviceUtil.getUniqueID(this.context));
            params.put("name", userName);
            params.put("phone", phone);
            params.put("time", time);
            params.put("type", type);
            // The signature is computed over every other parameter and added last, so it is not
            // part of its own input.
            params.put("sign", SignUtil.sign(params));
            HttpClient.post((Activity) this.context, params, "", new HttpListener() {
                public void onFailed(int requestCode, String detailMsg) {
                    SdkCore.get().showToast("请求验证码失败！");
                }

                public void onSucceed(int requestCode, String tag, String result) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Only ret 0 starts the countdown and calls back. Any other ret shows the
                    // server's msg and leaves the button untouched.
                    if (jsonObject.getInteger("ret").intValue() == 0) {
                        SdkCore.get().showToast("请求验证码成功！");
                        CodeButtonHelper.this.startCountdown();
                        CodeButtonHelper.this.callback.onCodeSent();
                        return;
                    }
                    SdkCore.get().showToast(jsonObject.getString("msg"));
                }
            });
        }
    }

    /**
     * The button always returns to the initial look. secondsLeft is not reset, so a later
     * startCountdown continues from the remaining count.
     */
    public void stopCountdown() {
        updateButtonState(0);
        if (this.countdownTask != null) {
            this.handler.removeCallbacks(this.countdownTask);
            this.countdownTask = null;
            this.handler = null;
        }
    }

    public interface CodeCallback {
        void onCodeSent();
    }
}
