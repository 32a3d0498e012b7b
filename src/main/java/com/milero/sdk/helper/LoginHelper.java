/*
 * Runs account login and logout against the server. login sends the login parameters and carries
 * "user|password" as the request tag; handleLoginResponse gets it back, saves the user, token and
 * account, shows the float view if enabled, reports the login and notifies both the
 * LoginCompleteListener and the SDK listener. On a non-zero ret it clears the login state instead.
 * The welcome popup opened by showDialog is kept in the dialog field, so logout and onGameExit can
 * close it.
 */
package com.milero.sdk.helper;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.LoginInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.LoginParams;
import com.milero.sdk.login.LoginSuccessPopup;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;
import com.yp.mutil.MutilSdk;

import java.util.Map;

public class LoginHelper {
    public static LoginHelper instance;
    public LoginSuccessPopup dialog;

    /**
     * Shared instance, created on first use inside a lock on the class.
     */
    public static LoginHelper getInstance() {
        synchronized (LoginHelper.class) {
            if (instance == null) {
                instance = new LoginHelper();
            }
        }
        return instance;
    }

    /**
     * Clears the reference after closing, so a second call does nothing.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismissNow();
            this.dialog = null;
        }
    }

    /**
     * The game is ending: the welcome popup goes with it.
     */
    public void onGameExit() {
        dismissDialog();
    }

    /**
     * Closes the popup and reports success to the SDK listener. No server request is sent.
     */
    public void logout(Activity activity) {
        dismissDialog();
        SdkCore.get().getYPSdkListener().onLogout(YPCode.CODE_SUCCESS);
    }

    /**
     * listener must not be null here, because the failure path calls it without a check.
     */
    public void login(final Activity activity, String userName, String password, final LoginCompleteListener listener) {
        Map<String, Object> params = LoginParams.buildLoginParams(activity, userName, password);
        // The "user|password" tag comes back as the first string of onSucceed
        final String accountInfo = userName + "|" + password;
        HttpClient.post(activity, params, accountInfo, new HttpListener() {
            public void onSucceed(int requestCode, String accountInfo, String response) {
                LoginHelper.this.handleLoginResponse(activity, accountInfo, response, listener);
            }

            public void onFailed(int requestCode, String detailMsg) {
                listener.onComplete(false);
            }
        });
    }

    /**
     * The dismiss callback is empty; the stored reference is what lets dismissDialog close the
     * popup later.
     */
    public void showDialog(Activity activity) {
        this.dialog = LoginSuccessPopup.show(activity, new LoginSuccessPopup.OnDismissListener() {
            public void onDismiss() {
            }
        });
    }

    public void handleLoginResponse(Activity activity, String accountInfo, String response, LoginCompleteListener listener) {
        JSONObject jsonObject = JSON.parseObject(response);
        // A non-zero ret reports failure, logs the account out, marks the SDK as logged out and
        // shows the server's msg.
        if (jsonObject.getInteger("ret").intValue() != 0) {
            if (listener != null) {
                listener.onComplete(false);
            }
            AccountManager.get().logout();
            SdkCore.get().setLogin(false);
            SdkCore.get().showToast(jsonObject.getString("msg"));
            return;
        }
        UserInfo userInfo = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), UserInfo.class);
        LogUtil.e("登录成功！");
        AccountManager.get().setUser(userInfo);
        // The limit of 2 splits at the first '|' only: "bob|pa|ss" gives "bob" and "pa|ss", so a
        // password may contain '|'.
        String[] credentials = accountInfo.split("\\|", 2);
        // Without a '|' the split yields one part. The user is already set, but the listener is
        // not called and nothing more is saved.
        if (credentials.length != 2) {
            SdkCore.get().showToast("登陆后异常");
            return;
        }
        String userName = credentials[0];
        String password = credentials[1];
        AccountManager.get().saveToken(userInfo.getSession_id());
        // The save time is in whole seconds since the epoch, and the user name is passed twice.
        AccountManager.get().saveAccount(userInfo.getUser_id(), userName, password, (System.currentTimeMillis() / 1000) + "", userName, 0);
        if (Utils.isShowFloatView()) {
            SdkCore.get().addMyFloatViewToWindow();
            SdkCore.get().showFloatView();
        }
        MutilSdk.get().setUserUniqueID(userInfo.getUser_id());
        MutilSdk.get().loginReport(userInfo.getUser_id());
        // The completion listener runs before setLogin(true) and before the SDK listener receives
        // the user id and session id.
        if (listener != null) {
            listener.onComplete(true);
        }
        SdkCore.get().setLogin(true);
        YPSdkListener sdkListener = SdkCore.get().getYPSdkListener();
        if (sdkListener != null) {
            sdkListener.onLogin(YPCode.CODE_SUCCESS, new LoginInfo(userInfo.getUser_id(), userInfo.getSession_id()));
        }
    }

    public interface LoginCompleteListener {
        void onComplete(boolean success);
    }
}
