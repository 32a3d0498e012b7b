/*
 * Runs the quick-registration screen: it generates a random account and numeric password, lets the
 * user register with them, and on success logs straight in. parseAttributes inflates the layout,
 * looks up the widgets, wires click and eye-toggle listeners and then fills the first credentials,
 * so it must run before anything touches the fields. submitRegister checks the agreement box and
 * the device, posts the credentials through HttpClient, and on a zero ret reports the user id and
 * calls LoginHelper. A successful login ends in cutScreenAndExit, which saves a screenshot,
 * finishes the hosting activity and starts the real-name check on the game activity.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.QuickRegisterParams;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.ui.RealNameDialog;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.floatview.FloatWebViewActivity;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.util.screenshot.ScreenShotUtil;
import com.milero.sdk.view.TextViewWithLine;
import com.yp.mutil.MutilSdk;

import java.security.SecureRandom;
import java.util.Map;

public class RegisterQuickView extends UserBaseView implements View.OnClickListener {
    public TextView accountEdit;
    public EditText passwordEdit;
    public TextView refreshAccountView, backToLoginView;
    public Button enterButton;
    public CheckBox selectCheckBox;

    public TextView protocolTips;
    public CheckBox eyeCheckBox;
    public final String saveScreenshotText = "\u622a\u5c4f\u4fdd\u5b58";
    /**
     * Label text that parseAttributes sets on the refresh-account link.
     */
    public final String refreshAccountText = "\u5237\u65b0\u8d26\u53f7";
    public RegisterQuickView(Context context) {
        super(context);
    }

    public RegisterQuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterQuickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These static accessors give the anonymous HTTP and login listeners in submitRegister a way
     * to reach this view's widgets, context and exit step through the outer instance.
     */
    public static CheckBox getEyeCheckBox(RegisterQuickView view) {
        return view.eyeCheckBox;
    }

    public static EditText getPasswordEdit(RegisterQuickView view) {
        return view.passwordEdit;
    }

    public static Context getViewContext(RegisterQuickView view) {
        return view.context;
    }

    public static void closeWithScreenshot(RegisterQuickView view) {
        view.cutScreenAndExit();
    }

    public static TextView getRefreshAccountView(RegisterQuickView view) {
        return view.refreshAccountView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void parseAttributes(Context context, AttributeSet attrs) {
        // Inflation comes first because every findViewByName lookup below resolves widgets by
        // resource name inside this view.
        inflateLayout("ppa_user_register_quick_view");

        setTitle("\u5feb\u901f\u6ce8\u518c");

        passwordEdit = findViewByName("et_password");
        accountEdit = findViewByName("et_account");
        refreshAccountView = findViewByName("tv_refresh_account");
        backToLoginView = findViewByName("back_to_login");
        LinearLayout backToLoginLayout = findViewByName("ll_back_to_login");
        enterButton = findViewByName("btn_enter");
        TextViewWithLine phoneRegisterView = findViewByName("tv_phone_register");
        selectCheckBox = findViewByName("cb_select");
        TextViewWithLine serviceDetailView = findViewByName("tv_service_detail");
        eyeCheckBox = findViewByName("cb_eye");
        protocolTips = findViewByName("protocol_tips");

        refreshAccountView.setText(refreshAccountText);

        backToLoginView.setOnClickListener(this);
        refreshAccountView.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);
        serviceDetailView.setOnClickListener(this);
        selectCheckBox.setOnClickListener(this);

        // The password starts out in plain text, which matches the eye box that fillRandomAccount
        // sets to checked.
        passwordEdit.setTransformationMethod(
                HideReturnsTransformationMethod.getInstance());
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The box state is read here instead of the isChecked argument, but both hold the
                // new state: checked shows the digits and unchecked masks them.
                if (eyeCheckBox.isChecked()) {
                    passwordEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Runs last because it writes into the fields found above. Its setChecked(true) also fires
        // the eye listener, so the password stays readable.
        fillRandomAccount();
    }

    /**
     * 截屏保存后关闭界面，并对游戏界面做实名检查
     */
    public final void cutScreenAndExit() {
        // The screenshot is taken while this activity is still on screen, and only then is it
        // finished. The real-name check is given the game activity, because this one is closing.
        ScreenShotUtil.cutScreen((UserActivity) context);
        ((Activity) context).finish();
        RealNameDialog.checkRealName(SdkCore.get().getGameActivity());
    }
    /**
     * Builds len characters, each drawn from word at an index below word.length(). A len of 0
     * gives an empty string, and an empty word makes nextInt(0) throw IllegalArgumentException.
     */
    public final String randomString(String word, int len) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = word.charAt(new SecureRandom().nextInt(word.length()));
            stringBuilder.append(ch);
        }
        return stringBuilder.toString();
    }

    /**
     * Clears both fields and forces the password visible before refilling them. The account is 2
     * lowercase letters followed by 5 characters from letters and digits 1 to 9, for example "kq"
     * + "x7m2a" = "kqx7m2a". The password is 8 digits from 0 to 9, such as "40917235".
     */
    public void fillRandomAccount() {
        passwordEdit.setText("");
        accountEdit.setText("");
        eyeCheckBox.setChecked(true);
        String headLetter = randomString("abcdefghijklmnopqrstuvwxyz", 2);
        String tailLetter = randomString("abcdefghijklmnopqrstuvwxyz123456789", 5);
        accountEdit.setText(headLetter + tailLetter);
        passwordEdit.setText(randomString("0123456789", 8));
    }


    public void submitRegister() {
        // 判断是否已经勾选同意用户协议的选项框
        boolean isSelected = selectCheckBox.isChecked();
        // Without agreement the protocol tip is shown next to the box and no request is sent.
        if (!isSelected) {
            protocolTips.setVisibility(VISIBLE);
            SdkCore.get().showToast("\u8bf7\u52fe\u9009\u540c\u610f\u7528\u6237\u534f\u8bae");
            return;
        }

        // 判断是否允许注册（模拟器不允许）
        if (!Utils.isAllowRegister(context)) {
            SdkCore.get().showToast("\u60a8\u6b63\u5728\u4f7f\u7528\u6a21\u62df\u5668\uff0c\u65e0\u6cd5\u8fdb\u884c\u6ce8\u518c\uff01");
            return;
        }

        final String pwd = passwordEdit.getText().toString();
        final String account = accountEdit.getText().toString();
        // When checkPassword returns false the method stops before building params, so nothing is
        // posted.
        if (!Utils.checkPassword(this.context, pwd)) {
            return;
        }
        Map<String, Object> params = QuickRegisterParams.buildRegisterParams(context, account, pwd);
        // The credentials travel to the listener as one comma-joined string, which onSucceed
        // splits again to log in.
        final String accountPwd = account + "," + pwd;
        HttpClient.post((Activity) context, params, accountPwd, new HttpListener() {
            @Override
            public void onFailed(int requestCode, String errorMessage) {
                LogUtil.dwithLine("quick login fail");
                // The temp account is cleared and the refresh link made visible so the user can
                // generate fresh credentials and retry.
                AccountManager.get().setTempAccount("");
                RegisterQuickView.getRefreshAccountView(RegisterQuickView.this).setVisibility(View.VISIBLE);
                SdkCore.get().showToast("\u8bf7\u6c42\u5931\u8d25");
            }

            @Override
            public void onSucceed(int requestCode, String accountAndPwd, String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // A ret of 0 counts as a successful registration. Any other value shows the
                // server's msg field as a toast.
                final int code = jsonObject.getInteger("ret");
                if (code == 0) {
                    // 上报注册
                    String userID = jsonObject.getJSONObject("data").getString("user_id");
                    // The user id from data.user_id is set on MutilSdk before registerReport, so
                    // the report follows it.
                    MutilSdk.get().setUserUniqueID(userID);
                    MutilSdk.get().registerReport("wechat");

                    String[] accountAndPwdArray = accountAndPwd.split(",");
                    // The generated account and password hold no commas, but the password field
                    // can be edited. A typed comma gives more than two parts and lands in this
                    // manual-login branch.
                    if (accountAndPwdArray.length != 2) {
                        LogUtil.e("\u6ce8\u518c\u5b8c\u767b\u5f55\u5f02\u5e38");
                        SdkCore.get().showToast("\u6ce8\u518c\u5b8c\u767b\u5f55\u5f02\u5e38,\u8bf7\u624b\u52a8\u767b\u5f55");
                    } else {
                        LoginHelper.getInstance().login((Activity) getViewContext(RegisterQuickView.this),
                                accountAndPwdArray[0], accountAndPwdArray[1],
                                new LoginHelper.LoginCompleteListener() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        // Only a successful login closes the screen. On failure
                                        // the view stays open with the credentials still filled
                                        // in.
                                        if(success){
                                            closeWithScreenshot(RegisterQuickView.this);
                                        }
                                    }
                                });
                    }
                } else {
                    LogUtil.d(response);
                    SdkCore.get().showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public ViewType getViewType() {
        return ViewType.RegisterQuickView;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any id is compared.
        if (isFastDoubleClick()) {
            return;
        }
        final int viewId = v.getId();
        // Refresh regenerates the credentials in place and returns early, skipping the chain
        // below.
        if (viewId == getIdByName("tv_refresh_account")
                || viewId == getIdByName("ll_back_to_login")
        ) {
            // 刷新账号生成新的账号密码，返回登录区域的点击不做处理
            if (viewId == getIdByName("tv_refresh_account")) {
                fillRandomAccount();
            }
            return;
        }
        if (viewId == getIdByName("btn_enter")) {
            // 注册
            submitRegister();

        } else if (viewId == getIdByName("tv_phone_register")) {
            // 手机号码注册
            UserActivity userActivity = (UserActivity) context;
            userActivity.showView(ViewType.RegisterPhoneView, null);

        } else if (viewId == getIdByName("tv_service_detail")) {
            // 查看用户协议
            Intent intent = FloatWebViewActivity.newIntent(context, "file:///android_asset/yp_protocol.html", "\u7528\u6237\u534f\u8bae");
            context.startActivity(intent);

        } else if (viewId == getIdByName("back_to_login")) {
            final UserActivity userActivity = (UserActivity) context;
            userActivity.showView(ViewType.LoginView, null);

        } else if (viewId == getIdByName("cb_select")) {

            // A CheckBox toggles before its click listener runs, so isChecked already holds the
            // new state. Checking the box hides the tip and unchecking shows it.
            if (selectCheckBox.isChecked()) {
                protocolTips.setVisibility(INVISIBLE);
            } else {
                protocolTips.setVisibility(VISIBLE);
            }
        }
    }
}
