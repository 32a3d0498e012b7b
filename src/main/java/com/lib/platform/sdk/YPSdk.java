/*
 * Adapts the platform base SDK to SdkCore. The login, logout, quit, pay, level-up, resume and
 * pause overrides each run the base implementation first and then forward to the SdkCore
 * singleton, so base bookkeeping happens before the core call. YPApplication obtains the instance
 * through get() and calls initApp during application creation, before any activity uses it. The
 * platform identity getters return fixed values.
 */
package com.lib.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.Payinfo;
import com.milero.sdk.cp.RoleInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.util.ToastUtil;
import com.yp.platform.PlatformBaseSdk;

public class YPSdk extends PlatformBaseSdk {

    public static YPSdk masterSDK;
    public Handler handler = new Handler();

    /**
     * Creates the instance on the first call and returns the stored instance after that.
     */
    public static YPSdk get() {
        if (masterSDK == null) {
            synchronized (YPSdk.class) {
                masterSDK = new YPSdk();
            }
        }
        return masterSDK;
    }

    public String appid;
    public String appkey;

    /**
     * Reads s_appid from the base configuration only while the cached field is null or empty; once
     * a non-empty value is stored, later calls skip the lookup. getAppkey follows the same pattern
     * for s_appkey.
     */
    private String getAppid() {
        if (TextUtils.isEmpty(appid))
            appid = getConfig("s_appid");
        return appid;
    }

    private String getAppkey() {
        if (TextUtils.isEmpty(appkey))
            appkey = getConfig("s_appkey");
        return appkey;
    }


    @Override
    public void onCreate(final Activity context, final YPSdkListener listener) {
        super.onCreate(context, listener);
        // isSDKInitSuccess is inherited state checked after the base onCreate; when it is false a
        // toast is shown, but creation still goes on.
        if (!isSDKInitSuccess) {
            ToastUtil.show(context, "未初始化成功");
        }
    }

    @Override
    public void initApp(Context context) {
        super.initApp(context);

    }

    @Override
    public void enterGame(RoleInfo info) {
        super.enterGame(info);
    }

    @Override
    public void login() {
        super.login();
        SdkCore.get().login();
    }

    @Override
    public void logout() {
        super.logout();
        SdkCore.get().logout();
    }

    @Override
    public boolean hadQuitUI() {
        return true;
    }

    @Override
    public void quit() {
        super.quit();
        // mContext comes from the base class and is cast to Activity, so it must hold an Activity
        // here or the cast throws ClassCastException.
        SdkCore.get().quit((Activity) mContext);

    }


    @Override
    public void requestOrderResult(String requestId, String orderId, JSONObject extend) {

    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        SdkCore.get().onResume();

    }

    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        SdkCore.get().onPause();
    }

    @Override
    public void pay(Payinfo payinfo) {
        super.pay(payinfo);
        SdkCore.get().pay(payinfo);

    }

    @Override
    public void roleUpgrade(int lv) {
        super.roleUpgrade(lv);
        SdkCore.get().updateRoleLevel(lv);
    }


    @Override
    public String getPlatformName() {
        return "yp";
    }

    @Override
    public String getPlatformId() {
        return "0";
    }

    @Override
    public String getPlatformPayType() {
        return "";
    }

    @Override
    public boolean isFanchenmi() {
        return true;
    }

    @Override
    public String getPlatformVersion() {
        return "";
    }


}
