/*
 * Bridges a WebView page to the native game host: each @JavascriptInterface method can be called
 * from page script once an instance is registered with the WebView. Actions such as login, logout,
 * upgrade, entering a server and paying are not carried out here. Each is packed into a Message
 * with a code constant from H5GameActivity and sent to its static mHandler, which must exist
 * before the page calls in. The getOs methods answer at once with device and app values, using
 * mActivity as the Context.
 */
package com.milero.game;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.milero.game.model.H5PayInfo;
import com.milero.game.model.H5ServerInfo;
import com.milero.sdk.YPApp;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

public class H5WebInterface {
    /**
     * Context for the DeviceUtil and Utils lookups; it is set once by the constructor and never
     * null-checked.
     */
    public H5GameActivity mActivity;

    public H5WebInterface(H5GameActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void initAndroidSdk() {
        LogUtil.e("js初始化");
    }

    @JavascriptInterface
    public void upgradeAndroidSdk(int level) {
        // Message.obtain takes a pooled Message. The level travels in obj as a String, so 3
        // becomes "3" and the handler must read it as text.
        Message message = Message.obtain();
        message.what = H5GameActivity.HANDLER_MESSAGE_CODE_SDK_UPGRADE;
        message.obj = "" + level;
        H5GameActivity.mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void loginAndroidSdk() {

        LogUtil.e("js调用登录");

        // Login carries no data, so only the what code is sent.
        H5GameActivity.mHandler.sendEmptyMessage(H5GameActivity.HANDLER_MESSAGE_CODE_SDK_LOGIN);
    }

    @JavascriptInterface
    public void logoutAndroidSdk() {

        H5GameActivity.mHandler.sendEmptyMessage(H5GameActivity.HANDLER_MESSAGE_CODE_SDK_LOGOUT);
    }

    @JavascriptInterface
    public void logJrttRegister(String isRegister) {

    }

    @JavascriptInterface
    public void screenCut() {
    }

    @JavascriptInterface
    public void enterServerAndroidSdk(String roleId, String roleName, String roleLevel, String serverId, String serverName) {

        // The five strings are copied unchanged, nulls included, into an H5ServerInfo that the
        // handler receives as obj.
        H5ServerInfo serverInfo = new H5ServerInfo();
        serverInfo.setRoleId(roleId);
        serverInfo.setRoleName(roleName);
        serverInfo.setRoleLevel(roleLevel);
        serverInfo.setServerId(serverId);
        serverInfo.setServerName(serverName);

        Message message = Message.obtain();
        message.what = H5GameActivity.HANDLER_MESSAGE_CODE_SDK_ENTER;
        message.obj = serverInfo;
        H5GameActivity.mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void logEnterServer(String roleId, String roleName, String roleLevel, int serverId, String serverName, String userId) {

    }

    @JavascriptInterface
    public void logEnterGame(String roleId, String roleName, String roleLevel, int serverId, String serverName, String account) {

    }

    @JavascriptInterface
    public void ypReportPay(String userId, String role, String typeId, String serverId, String orderId, float money) {

    }

    @JavascriptInterface
    public void payAndroidSdk(String money, String productOrderId, String productName, String productCode, String serverId, String extend) {

        H5PayInfo payInfo = new H5PayInfo();
        // Float.parseFloat throws on a null or non-numeric money value before any message is sent;
        // "6.00" gives 6.0f.
        payInfo.setAmount(Float.parseFloat(money));
        payInfo.setCpOrderId(productOrderId);
        payInfo.setProductName(productName);
        payInfo.setProductId(productCode);
        payInfo.setServerId(serverId);
        // serverName and the three role fields are not set here and stay null in the H5PayInfo
        // that is sent.
        payInfo.setExtend(extend);

        Message message = Message.obtain();
        message.what = H5GameActivity.HANDLER_MESSAGE_CODE_SDK_PAY;
        message.obj = payInfo;
        H5GameActivity.mHandler.sendMessage(message);

    }

    @JavascriptInterface
    public String getOsDeviceId() {

        return DeviceUtil.getImei(mActivity);
    }

    @JavascriptInterface
    public String getOsAppversionCode() {

        // The integer version code is turned into a String, so 12 reaches the page as "12".
        return DeviceUtil.getVersionCode(mActivity) + "";
    }

    @JavascriptInterface
    public String getOsAppversionName() {

        return DeviceUtil.getVersionName(mActivity);
    }

    @JavascriptInterface
    public String getOsPackageName() {

        return DeviceUtil.getPackageName(mActivity);
    }

    @JavascriptInterface
    public String getOsAppid() {

        return H5util.getAppId();
    }

    @JavascriptInterface
    public String getOsUniqueId() {

        return DeviceUtil.getUniqueID(mActivity);
    }

    @JavascriptInterface
    public String getOsSaleId() {

        return Utils.getTag1(mActivity);
    }

    @JavascriptInterface
    public String getOsAppKey() {

        return H5util.getAppKey();
    }

    @JavascriptInterface
    public String getOsSystemVersion() {

        return DeviceUtil.getSystemVersion();
    }

    @JavascriptInterface
    public String getOsSystemModel() {

        return DeviceUtil.getSystemModel();
    }

    @JavascriptInterface
    public String getOsMsaoaid() {

        // Reads a static field of YPApp on every call, so the page sees whatever value it holds at
        // that moment.
        return YPApp.moaid;
    }
}
