/*
 * Central singleton through which a game drives the SDK. initSdk reads the app id and key from
 * manifest meta-data, then fetches remote config, announcements and any pending order, and reports
 * the result through YPSdkListener.onInit. login, pay, logout and quit send the player to account
 * screens, an anti-addiction check and a payment page, while setRole and the lifecycle hooks bind,
 * start, stop and unbind a GameTimeService timer. Work from HTTP callbacks that touches the UI is
 * posted as numbered messages to YPSdkHandler on the main looper. Call setYPSdkListener and then
 * initSdk first: initSdk sets mActivity and creates the handler, and many methods use both without
 * null checks.
 */
package com.milero.sdk.cp;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.milero.sdk.YPApp;
import com.milero.sdk.config.ThemeConfig;
import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.bean.AnnouncementInfo;
import com.milero.sdk.bean.AppConfigInfo;
import com.milero.sdk.bean.AppInfo;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.db.AccountDao;
import com.milero.sdk.db.OrderDao;
import com.milero.sdk.dialog.AntiAddictionDialog;
import com.milero.sdk.floatview.MyFloatView;
import com.milero.sdk.helper.ActivityResultDispatcher;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.request.AliveRequest;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.AntiAddictionParams;
import com.milero.sdk.params.ConfigParams;
import com.milero.sdk.params.LogParams;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.pay.PayWebViewActivity;
import com.milero.sdk.services.GameTimeService;
import com.milero.sdk.ui.RealNameDialog;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SharePrefUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.dialog.CommonDialog;
import com.milero.sdk.view.dialog.UpdateDialog;
import com.yp.mutil.MutilSdk;
import com.yp.mutilbase.PayReportInfo;
import com.yp.platform.PlatformBaseSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SdkCore {
    /**
     * 显示extra登录成功界面
     */
    public static int HANDLER_CODE_SHOW_SUCCESS_VIEW = 0x1001;
    /**
     * 显示防沉迷提醒
     */
    public static int HANDLER_CODE_SHOW_ANTI_ADDICTION = 0x1002;
    /**
     * 请求权限
     */
    public static int HANDLER_CODE_REQUEST_PERMISSION = 0x1003;
    /**
     * toast
     */
    public static int HANDLER_CODE_SHOW_TOAST = 0x1004;
    /**
     * 游客模式实名提示
     */
    public static int HANDLER_CODE_SHOW_GUEST_REALNAME = 0x1005;

    /**
     * 检查漏单接口
     */
    public static int HANDLER_CODE_SHOW_CHECK_ORDER = 0x1006;

    /**
     * 检查订单接口
     */
    public static int HANDLER_CODE_SHOW_CHECK_ORDER_IMMEDIATELY = 0x1007;


    /**
     * 显示实名制界面
     */
    public static int HANDLER_CODE_SHOW_IDAUTH = 0x1008;

    /**
     * 查询实名制界面
     */
    public static int HANDLER_CODE_REALNAME_QUERY = 0x1009;

    /**
     * 显示防沉迷提醒
     */
    public static int HANDLER_CODE_SHOW_ANTI_ADDICTION_EXIT = 0x1010;


    /**
     * 显示登录界面
     */
    public static int HANDLER_CODE_SHOW_LOGIN_VIEW = 0x1011;



    /**
     * Binder of the bound GameTimeService. onServiceConnected sets it; a disconnect or
     * destroyTimeService clears it. The start and stop calls are skipped while it is null.
     */
    public GameTimeService.TimerControl timerControl;
    /**
     * Non-null from the moment a bind is requested until destroyTimeService unbinds.
     * createTimeService checks it together with timerControl so that it does not bind a second
     * time.
     */
    public GameTimeServiceConnection mGameTimeServiceConnection;
    public AppInfo appInfo;
    public YPSdkListener mYPSdkListener;
    /**
     * Created lazily by getHandler. showToast and checkPayDelay use this field directly, so
     * getHandler must have run first, which initSdk does.
     */
    public YPSdkHandler mYingpaiSdkHandler;
    /**
     * The game activity, set by onCreate. It is the context for dialogs, activity launches and
     * HTTP calls throughout the class.
     */
    public Activity mActivity;
    /**
     *判断是否初始化成功
     */
    public boolean isInitSuccess;
    /**
     * logout clears this through setLogin.
     */
    public boolean isLogin = false;
    /**
     * 是否进入游戏
     */
    public boolean isEnterServer = false;

    /**
     * The single shared instance, created on the first call to get().
     */
    public static SdkCore instance;
    /**
     * Platform adapter passed to initSdk. The handler shows anti-addiction and guest real-name
     * dialogs only when its platform id is "0".
     */
    public PlatformBaseSdk mPlatformBaseSdk;
    /**
     * The floating button. addMyFloatViewToWindow creates it, and removeFloatView sets it back to
     * null so that the next add builds a new view.
     */
    public MyFloatView mMyFloatView;
    /**
     * Kept across update() calls, so init() runs only when the dialog is first built.
     */
    public UpdateDialog updateDialog;
    /**
     * 公告信息
     */
    public AnnouncementInfo mAnnouncementInfo;
    /**
     * Role set by setRole. login and logout reset it to null, and while it is null updateRoleLevel
     * does nothing.
     */
    public RoleInfo mRoleInfo;
    /**
     * The order being paid. pay stores it, startPay reads it into the payment intent, and the
     * anti-addiction callback clears it after that.
     */
    public Payinfo mPayinfo;
    /**
     * 是否授权了电话权限
     */
    public boolean isDevicePermission = false;
    /**
     * 是否上传start日志
     */
    public boolean isLogStart = false;
    /**
     * Non-null while the permission prompt is open. showPermissionDialog returns early when it is
     * set, so only one prompt is built; a granted result dismisses the prompt and clears the
     * field.
     */
    public CommonDialog mPermissionDialog;
    /**
     * Creates the instance lazily under a lock on the class, so concurrent first calls get the
     * same object.
     */
    public static SdkCore get(){
        synchronized (SdkCore.class){
            if(instance==null){
                instance=new SdkCore();
            }
            return instance;
        }

    }
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
    public RoleInfo getRole() {
        return mRoleInfo;
    }
    public void setLogin(boolean login) {
        isLogin = login;
    }
    /**
     * Binds the handler to the current mActivity on first use only. A later onCreate with another
     * activity does not change the handler's own activity field, which the toast branch uses.
     */
    public YPSdkHandler getHandler(){
        if (mYingpaiSdkHandler==null){
            mYingpaiSdkHandler=new YPSdkHandler(mActivity);
        }

        return mYingpaiSdkHandler;
    }
    public boolean isLogin(){
        return isLogin;
    }
    public AppInfo getAppInfo(){
        return appInfo;
    }
    public YPSdkListener getYPSdkListener() {
        return mYPSdkListener;
    }

    public void setYPSdkListener(YPSdkListener listener){
        mYPSdkListener=listener;
    }
    public Activity getGameActivity(){
        return mActivity;
    }
    /**
     * Must be called before initSdk, which checks the local-server flag to decide whether to swap
     * in test credentials.
     */
    public void setIsDebug(boolean debug) {
        UrlConfig.setUseLocalServer(debug);
    }
    /**
     * Returns false when the app id or key is empty, or when the package lookup throws; it also
     * calls onInit with a failure in that case. True only means the config request was sent: the
     * real success arrives later through onInit from requestConfig.
     */
    public boolean initSdk(Activity context,boolean isLandscape,	String channelId, PlatformBaseSdk platformBaseSdk){
        // mActivity must be set before getHandler below, because the handler is created from it.
        onCreate(context);
        this.mPlatformBaseSdk = platformBaseSdk;
        setUseNotchArea(context);
        getHandler().sendEmptyMessageAtTime(HANDLER_CODE_REQUEST_PERMISSION, 2*1000);
        //是否初始化成功
        isInitSuccess =false;
        //账号数据
        AccountDao accountDao = new AccountDao(context);
        // AccountManager reads stored accounts through this DAO, which login needs.
        AccountManager.get().setDbAccount(accountDao);
        try {
            // The GET_META_DATA flag is needed for info.metaData to be filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block or entry gives an empty value, which the emptiness check
            // below catches.
            Bundle metaData = info.metaData != null ? info.metaData : new Bundle();
            // Objects.toString turns a missing key into "", so the emptiness check below treats it
            // as unset. A numeric meta-data value becomes its string form.
            String appId = Objects.toString(metaData.get("s_appid"), "");
            String appKey = Objects.toString(metaData.get("s_appkey"), "");
            String adid = Objects.toString(metaData.get("s_adid"), "");
            // In local-server mode the manifest values are replaced, so the check below passes
            // even when the manifest has nothing configured.
            if (UrlConfig.isUseLocalServer()) {
                appId = "YOUR_TEST_APP_ID";
                appKey = "YOUR_TEST_APP_KEY";
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                get().showToast("未配置gameid，或者gamekey");
                isInitSuccess = false;
            } else {
                isInitSuccess =true;
                this.appInfo = new AppInfo(appId, appKey, isLandscape, "1.0.6", adid, "2.2.10", channelId);
            }

        }catch (PackageManager.NameNotFoundException e) {
            // A lookup failure leaves isInitSuccess false, so the method reports failure below.
            e.printStackTrace();
        }

        //設置oaid
        setOaid();
        //设置启动时间为0;
        SharePrefUtil.putLong("key_start_game_time", 0);
        // The failure path calls onInit directly, so mYPSdkListener must already be set.
        if(!isInitSuccess){
            mYPSdkListener.onInit(YPCode.CODE_FAIL);
            return false;
        }else{
            //检查订单
            checkOrder();
            // false stops the config callback from starting login on this path; only the retry in
            // login() passes true.
            requestConfig(false);
            requestNotify();
            return true;
        }

    }

    /**
     * On API 28 and above, lets the game window draw into the display cutout on the short edges.
     * Older versions are left unchanged.
     */
    private void setUseNotchArea(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtil.dwithLine("允许页面延伸到刘海区域");
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            context.getWindow().setAttributes(params);
        }
    }

    /**
     * Picks the account screen by checking, in order: a forced phone-permission request, a failed
     * init, missing config, silent login with the first stored account, or a register screen when
     * no account is stored. The permission and init branches end by calling login again from their
     * callbacks.
     */
    public void login(){
        // Drops the timer binding and the role of the previous session; setRole binds the timer
        // again for the next role.
        destroyTimeService(mActivity);
        mRoleInfo = null;
        if (UrlConfig.isUseLocalServer()){
            showToast("YP正在使用测试服");
        }
        // getPermission calls login again once the permission is found or granted. By then
        // isDevicePermission is true, so this branch is skipped.
        if (Utils.isForcePermission() && !isDevicePermission) {
            getPermission(mActivity);
            return;
        }
        //是否初始化成功
        if (!isInitSuccess) {
            showToast("未初始化成功,请尝试启动应用");
            // true makes the config callback call login again if the retried request succeeds.
            requestConfig(true);
        } else {
            //是否配置了参数
            if (SdkCore.get().getAppInfo().getAppConfigInfo() == null) {
                showToast("未初始化成功,请检查配置");
            } else {
                List<String> accounts = AccountManager.get().getAccounts();
                if (accounts.size() > 0) {
                    // After an explicit logout, the stored account is not logged in silently; the
                    // login screen opens instead.
                    if (AccountManager.get().isLogout()) {
                        Intent intent = UserActivity.newIntent(mActivity, ViewType.LoginView);
                        mActivity.startActivity(intent);
                    } else {
                        String username = accounts.get(0);
                        String password = AccountManager.get().getPassword(username);
                        // Silent login with the first stored account and its saved password.
                        LoginHelper.getInstance().login(mActivity, username, password, new LoginHelper.LoginCompleteListener() {
                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    List<String> accounts = AccountManager.get().getAccounts();
                                    Message msg = Message.obtain();
                                    msg.what = HANDLER_CODE_SHOW_SUCCESS_VIEW;
                                    msg.obj = accounts.get(0);
                                    getHandler().sendMessage(msg);

                                    //显示登录成功界面延迟6s进行实名制验证
                                    Message msgIdauth = Message.obtain();
                                    msgIdauth.what = HANDLER_CODE_SHOW_IDAUTH;
                                    // The real-name check runs 6000 ms after the success view is
                                    // posted rather than at the same moment.
                                    getHandler().sendMessageDelayed(msgIdauth, 6 * 1000);
                                } else {
                                    //显示登录view
                                    getHandler().sendEmptyMessage(HANDLER_CODE_SHOW_LOGIN_VIEW);
                                }

                            }
                        });

                    }

                } else {
                    Intent intent = null;

                    // With no stored account, a register screen opens: quick registration when
                    // Utils.isQuickRegisterValid() allows it, otherwise phone registration.
                    if (Utils.isQuickRegisterValid()) {
                        intent = UserActivity.newIntent(mActivity, ViewType.RegisterQuickView);

                    } else {
                        intent = UserActivity.newIntent(mActivity, ViewType.RegisterPhoneView);

                    }
                    mActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Mirrors setRole. Online state 0 is reported only for a player who entered a server and whose
     * user has is_idauth 1, the same condition under which setRole reported 1.
     */
    public void logout() {
        mRoleInfo = null;
        if(isEnterServer && AccountManager.get().getUser()!=null && AccountManager.get().getUser().getIs_idauth()==1){
            AliveRequest.reportState(mActivity, 0);
        }
        hideFloatView();
        setLogin(false);
        AccountManager.get().logout();
        destroyTimeService(mActivity);
        LoginHelper.getInstance().logout(mActivity);

    }

    /**
     * Requires a role id and a server id. Unless the real-name dialog takes over, it then asks the
     * anti-addiction endpoint whether this amount is allowed before opening the payment page.
     */
    public void pay(Payinfo info){
        mPayinfo = info;
        if (TextUtils.isEmpty(this.mPayinfo.getRoleId())){
            showToast("请在Payinfo设置角色id");
        }else if (TextUtils.isEmpty(this.mPayinfo.getServerId())){
            showToast("请在Payinfo设置服务器id");
        }else{
            // A true result means the real-name dialog took over, and this payment stops here;
            // nothing in this method resumes it.
            if (!RealNameDialog.showIdauthIfRequiredOnPay(mActivity)){
                Map<String,Object> param = AntiAddictionParams.buildForPay(mActivity,info.getAmount());
                HttpClient.post(mActivity, param,"", new HttpListener() {
                    @Override
                    public void onSucceed(int code, String tag, String result) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        int retCode = jsonObject.getInteger("ret");
                        // -4001 is the refusal code. The dialog is shown, no payment page opens,
                        // and mPayinfo stays set.
                        if (retCode == -4001){
                            AntiAddictionDialog dialog = new AntiAddictionDialog(mActivity,"防沉迷提醒",jsonObject.getString("msg"),1,false);
                            dialog.show();
                        }else{
                            startPay();
                            // mPayinfo is cleared only after startPay has read it into the
                            // intent.
                            mPayinfo = null;
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // A failed check does not block the payment; the page opens as if the
                        // server had allowed it.
                        startPay();
                        mPayinfo = null;
                    }
                });
            }
        }
    }
    /**
     * Reads mPayinfo, so it must run before the callers clear that field. The enter and exit
     * animations are looked up by resource name.
     */
    private void startPay(){
        Intent intent = PayWebViewActivity.createIntent(mActivity, mPayinfo);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(ResourceUtil.getAnimId(mActivity, "ppa_activity_enter_anim"), ResourceUtil.getAnimId(mActivity, "ppa_activity_exit_anim"));
    }
    public void quit(Activity activity) {
        showQuitDialog(activity);
    }

    /**
     * The left button only closes the dialog. The right button removes the float view, notifies
     * LoginHelper and reports a successful onQuit; nothing here finishes the activity or the
     * process.
     */
    private void showQuitDialog(Activity activity) {
        CommonDialog commonDialog = new CommonDialog(activity,"退出游戏","是否确认退出游戏？");
        commonDialog.setOnLeftCliListener(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        commonDialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFloatView();
                LoginHelper.getInstance().onGameExit();
                dialog.dismiss();
                mYPSdkListener.onQuit(YPCode.CODE_SUCCESS, "退出游戏成功");
            }
        });
        commonDialog.setLeftButtonText("再玩一会");
        commonDialog.setRightButtonText("结束游戏");
        commonDialog.show();
    }

    public void onPause() {

    }

    /**
     * Every result goes to ActivityResultDispatcher first. The phone-state request code 0x11 is
     * then handled here only when forced permission is on.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ActivityResultDispatcher.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (Utils.isForcePermission()){
            if (requestCode == 0x00000011){
                // Only one permission is requested, so grantResults[0] is its result. An empty
                // array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showToast("授权成功");
                    if (mPermissionDialog != null){
                        mPermissionDialog.dismiss();
                        mPermissionDialog = null;
                    }
                    isDevicePermission = true;
                    // login runs again and now passes the permission check.
                    this.login();
                }else{
                    showToast("授权失败,请点击授权");
                    showPermissionDialog();
                }
            }

        }
    }
    /**
     * Requests READ_PHONE_STATE if it is missing, and the grant continues in
     * onRequestPermissionsResult. If the permission is already granted, it records that and
     * restarts login.
     */
    private void getPermission(Activity activity){
        try {
            if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE,}, 0x00000011);
            }else{
                isDevicePermission = true;
                this.login();
            }
        }catch (Exception e){
            // If the check throws, the permission is requested anyway.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,}, 0x00000011);
        }


    }

    /**
     * The right button does not close this dialog. Only a granted result in
     * onRequestPermissionsResult dismisses it and clears the field.
     */
    private void showPermissionDialog() {
        if (isDevicePermission || mPermissionDialog != null){
            return;
        }
        mPermissionDialog = new CommonDialog(mActivity,"授权","为了更好的游戏体验，请点击授权");
        mPermissionDialog.setLeftButtonText("关闭游戏");
        mPermissionDialog.setRightButtonText("授权");
        mPermissionDialog.setOnLeftCliListener(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing tells the game through onQuit, then finishes the activity and ends the
                // process.
                mYPSdkListener.onQuit(YPCode.CODE_SUCCESS,"exit");
                mActivity.finish();
                System.exit(0);
            }
        });
        mPermissionDialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE,}, 0x00000011);
            }
        });
        mPermissionDialog.show();
    }

    public void onResume() {

    }

    /**
     * Resumes the timer when the game returns to the foreground. It does nothing until the service
     * is bound.
     */
    public void onStart() {
        startTimeService();

    }

    /**
     * Pauses the timer without unbinding, so onStart can resume it.
     */
    public void onStop() {
        stopTimeService();
    }

    /**
     * Removes the float view only when it is attached, then unbinds the timer service. mActivity
     * must still be set at this point.
     */
    public void onDestroy() {
        AccountManager.get().exit();
        if (mMyFloatView != null) {
            if (mMyFloatView.isAttachedToWindow()){
                mMyFloatView.removeFloat();
            }
        }
        // 清理GameTimeService
        destroyTimeService(mActivity);
    }


    public void onNewIntent(Intent intent) {
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Binds only when there is neither a binder nor a pending connection, so repeated calls do not
     * stack bindings. The timer starts in onServiceConnected, not here.
     */
    public void createTimeService(Activity activity){
        if(timerControl==null && mGameTimeServiceConnection==null){
            Intent timeServiceIntent = new Intent(activity, GameTimeService.class);
            mGameTimeServiceConnection = new GameTimeServiceConnection();
            activity.bindService(timeServiceIntent, mGameTimeServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }
    /**
     * Unbinds whenever a connection exists, also while its bind is still pending.
     */
    public void destroyTimeService(Activity activity){
        if(mGameTimeServiceConnection!=null){
            // The timer is stopped before unbinding so it does not keep running. Clearing both
            // fields afterwards lets createTimeService bind again.
            stopTimeService();
            activity.unbindService(mGameTimeServiceConnection);
            timerControl = null;
            mGameTimeServiceConnection = null;
        }
    }
    public void startTimeService(){
        if(timerControl!=null){
            timerControl.start();
        }

    }
    public void stopTimeService(){
        if(timerControl!=null){
            timerControl.stop();
        }
    }

    /**
     * Success needs ret 0 and a non-empty data object. Then, in order: the config is stored on
     * appInfo, the multi-SDK is switched off if not enabled and then initialised, the game gets
     * onInit success, the theme is applied, and login starts if asked. Any other answer reports
     * onInit failure. A transport failure also shows a dialog that exits the game.
     */
    private void requestConfig(final boolean isNeedLogin) {

        Map<String, Object> map = ConfigParams.build(mActivity);

        HttpClient.post(mActivity, map, "",new HttpListener() {
            @Override
            public void onSucceed(int requestCode, String tag, String result) {

                JSONObject json = JSON.parseObject(result);
                JSONObject dataJson = json.getJSONObject("data");
                if (dataJson != null && !dataJson.isEmpty() && json.getInteger("ret") == 0) {
                    AppConfigInfo appConfigInfo = new AppConfigInfo();
                    appConfigInfo.setConfig(dataJson);
                    appInfo.setAppConfigInfo(appConfigInfo);
                    LogUtil.i("获取配置成功");
                    // setOpen(false) comes before initMutilSdk, so the multi-SDK is already
                    // switched off when it initialises.
                    if( !Utils.isUseMutilSdk()){
                        MutilSdk.get().setOpen(false);
                    }
                    initMutilSdk();
                    // In this class, onInit success is sent only from here, after the config is in
                    // place.
                    mYPSdkListener.onInit(YPCode.CODE_SUCCESS);
                    ThemeConfig.applyTheme();
                    isInitSuccess =true;
                    if (isNeedLogin) {
                        login();
                    }
                } else {
                    mYPSdkListener.onInit(YPCode.CODE_FAIL);
                    isInitSuccess =false;
                    LogUtil.e("获取配置失败:" + result);
                }
            }

            @Override
            public void onFailed(int requestCode, String error) {
                mYPSdkListener.onInit(YPCode.CODE_FAIL);
                SdkCore.get().showToast("初始化失败，请检查配置！");
                isInitSuccess =false;
                showGetConfigFail();
            }
        });

    }
    public void initMutilSdk(){
        MutilSdk.get().initMutilSdk(mActivity);
        logStart();
    }

    /**
     * Sends the start event once per SdkCore instance. isLogStart is set after the post, so later
     * config successes skip it.
     */
    private void logStart() {
        if(!isLogStart){
            Map<String,Object> param = new HashMap<String, Object>();
            param.put("apitype", "event");
            param.put("ver", 1);
            Object data = LogParams.buildStartEvent(mActivity);
            param.put("data", data);
            HttpClient.post(param);
            isLogStart = true;
        }
    }

    /**
     * The dialog has only an exit button, and that button ends the process with System.exit(0).
     */
    public void showGetConfigFail() {
        CommonDialog dialog = new CommonDialog(mActivity,"初始化失败","初始化失败，检查wifi或者数据是否开启，检查游戏是否有网络权限，重启游戏",true);
        dialog.setLeftButtonText("退出游戏");
        dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * Posts to the handler so the toast appears on the main thread, even when called from network
     * callbacks. It needs the handler that getHandler creates.
     */
    public void showToast(String msg) {
        Message message = Message.obtain();
        message.what = HANDLER_CODE_SHOW_TOAST;
        message.obj = msg;
        mYingpaiSdkHandler.sendMessage(message);
    }
    /**
     * delay is in milliseconds.
     */
    public void showToast(String msg,int delay) {
        Message message = Message.obtain();
        message.what = HANDLER_CODE_SHOW_TOAST;
        message.obj = msg;
        mYingpaiSdkHandler.sendMessageDelayed(message,delay);
    }

    public void updateRoleLevel(int level) {
        if (mRoleInfo != null) {
            mRoleInfo.setRoleLevel(level);
        }

    }

    /**
     * Holds the bound timer binder in timerControl. The binder is cleared when the service
     * process disconnects.
     */
    public class GameTimeServiceConnection implements ServiceConnection {
        /**
         * The constructor is private, so within this class only createTimeService creates
         * connections.
         */
        private GameTimeServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to TimerControl, and the timer starts as soon as binding
            // completes.
            timerControl = (GameTimeService.TimerControl) service;
            timerControl.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            timerControl = null;
        }
    }

    /**
     * Runs on the main looper whatever thread posts the message, so each branch may show dialogs
     * or start activities. Most branches use SdkCore's mActivity; only the toast uses this
     * handler's own activity field.
     */
    public class YPSdkHandler extends Handler {

        public Activity activity;

        public YPSdkHandler(Activity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_CODE_SHOW_SUCCESS_VIEW) {
                LogUtil.dwithLine("show login success view");
                LoginHelper.getInstance().showDialog(mActivity);

            }else if(msg.what == HANDLER_CODE_SHOW_ANTI_ADDICTION){
                // The anti-addiction branches act only on platform id "0". They close any payment
                // page, show the dialog and dismiss the current real-name dialog.
                if("0".equals(mPlatformBaseSdk.getPlatformId())){
                    PayWebViewActivity.finishPay();
                    String tips = (String) msg.obj;
                    AntiAddictionDialog dialog = new AntiAddictionDialog(mActivity,"防沉迷提醒",tips,2,false);
                    dialog.show();
                    RealNameDialog.dismissCurrent();
                }

            }else if(msg.what == HANDLER_CODE_SHOW_ANTI_ADDICTION_EXIT){
                if("0".equals(mPlatformBaseSdk.getPlatformId())){
                    PayWebViewActivity.finishPay();
                    String tips = (String) msg.obj;
                    // Differs from the branch above only in passing true as the dialog's last
                    // argument.
                    AntiAddictionDialog dialog = new AntiAddictionDialog(mActivity,"防沉迷提醒",tips,2,true);
                    dialog.show();
                    RealNameDialog.dismissCurrent();
                }

            } else if (msg.what == HANDLER_CODE_SHOW_GUEST_REALNAME) {
                // Skipped while a real-name dialog is already showing, so repeated messages do not
                // stack dialogs.
                if (!RealNameDialog.isCurrentShowing()) {
                    if("0".equals(mPlatformBaseSdk.getPlatformId())){
                        String tips = (String) msg.obj;
                        RealNameDialog.showRealNameWithMessage(mActivity, tips);
                    }
                }

            }  else if (msg.what == HANDLER_CODE_REQUEST_PERMISSION) {// 运行时权限，无需处理
            } else if (msg.what == HANDLER_CODE_SHOW_IDAUTH) {// 实名认证
                RealNameDialog.checkRealName(mActivity);
            }else if (msg.what == HANDLER_CODE_SHOW_TOAST) {// toast
                String tips = (String) msg.obj;
                ToastUtil.show(activity, tips);
            } else if (msg.what == HANDLER_CODE_SHOW_CHECK_ORDER) {// 检查订单
                // This is the target of checkPayDelay; together they form the order polling loop.
                checkOrder();
            } else if(msg.what == HANDLER_CODE_SHOW_CHECK_ORDER_IMMEDIATELY){
                checkOrderImmediately();
            }else if(msg.what == HANDLER_CODE_REALNAME_QUERY){
                RealNameDialog.queryRealNameStatus();
            }else if(msg.what == HANDLER_CODE_SHOW_LOGIN_VIEW){
                Intent intent = UserActivity.newIntent(mActivity, ViewType.LoginView);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Binds the timer service again for the new role and reports online state 1 for a user whose
     * is_idauth is 1. It then marks the player as in a server, which logout checks, and sends the
     * alive report.
     */
    public void setRole(RoleInfo info) {
        mRoleInfo = info;
        destroyTimeService(mActivity);
        createTimeService(mActivity);
        if (AccountManager.get().getUser()!=null && AccountManager.get().getUser().getIs_idauth()==1){
            AliveRequest.reportState(mActivity, 1);
        }
        isEnterServer = true;
        AliveRequest.report(mActivity);
    }
    public void update() {
        if (this.updateDialog == null) {
            this.updateDialog = new UpdateDialog(mActivity);
            this.updateDialog.init();
        }
        this.updateDialog.show();
    }


    public void showFloatView() {
        if (isFloatViewCanuse()){
            mMyFloatView.showAndAutoHide();
        }
    }

    /**
     * True only when Utils.isShowFloatView allows the float view, the view exists, and it is
     * attached to a window. Show, hide and remove do nothing otherwise.
     */
    private boolean isFloatViewCanuse(){
        if (Utils.isShowFloatView()){
            if (mMyFloatView != null){
                if (mMyFloatView.isAttachedToWindow()){
                    return true;
                }
            }
        }
        return false;
    }

    public void hideFloatView() {
        if (isFloatViewCanuse()){
            mMyFloatView.hide();
        }
    }

    /**
     * Clearing the field after removal means addMyFloatViewToWindow builds a new view next time.
     */
    public void removeFloatView() {
        if (isFloatViewCanuse()){
            mMyFloatView.removeFloat();
            mMyFloatView = null;
        }
    }

    public void addMyFloatViewToWindow(){
        if(mMyFloatView==null){
            // Starts at the left edge (x 0), halfway down the screen. For example, on a
            // 1920-pixel-high screen y is 960.
            mMyFloatView = new MyFloatView(mActivity, 0, SystemUtils.getScreenHeight(mActivity)/2,null);
        }
        mMyFloatView.show();
    }

    /**
     * Checks at most one pending order per call, and only when Utils.isUseJrtt() is on. An order
     * older than 24 hours is marked failed without a request. ret 0 reports the payment and marks
     * it paid, ret 1 schedules another checkOrder, and any other ret marks it failed. A transport
     * error retries after 120 s.
     */
    public void checkOrder() {
        if (Utils.isUseJrtt()) {
            final OrderDao.OrderRecord pendingOrder = OrderDao.getInstance().getPendingOrder();
            if (pendingOrder != null) {
                // Compared in seconds: an order created 90000 s ago exceeds 86400 and is marked
                // failed.
                final int now = (int) (System.currentTimeMillis() / 1000);
                if (now - pendingOrder.getCreateTime() > 24 * 60 * 60) {
                    OrderDao.getInstance().markFailed(pendingOrder.getOrderId());
                } else {
                    LogUtil.e("start request:" + pendingOrder.toString());
                    Map<String, Object> mapCheck = new HashMap<>();
                    mapCheck.put("apitype", "pay_check");
                    mapCheck.put("app_id", get().getAppInfo().getAppId());
                    mapCheck.put("game_order_id", pendingOrder.getOrderId());
                    mapCheck.put("time", System.currentTimeMillis() / 1000);
                    mapCheck.put("sign", SignUtil.sign(mapCheck));
                    // The retry count is raised before the request is sent, so the callback reads
                    // the raised value.
                    OrderDao.getInstance().incrementRetry(pendingOrder.getOrderId());
                    HttpClient.post(UrlConfig.getApiUrl(), mapCheck, pendingOrder.getOrderId(), null, new HttpListener() {
                        @Override
                        public void onSucceed(int requestCode, String order, String content) {
                            JSONObject json = JSON.parseObject(content);
                            if (json.containsKey("ret") && json.getInteger("ret") == 0) {
                                LogUtil.d("请求成功");
                                reportToJrtt(order);
                                OrderDao.getInstance().markPaid(order);
                            } else if (json.containsKey("ret") && json.getInteger("ret") == 1) {// 继续轮询
                                LogUtil.e("retry");

                                // The delay grows with the square of the count. A stored count of
                                // 3 becomes 2 and waits 2*2*60 = 240 s; a count of 1 becomes 0 and
                                // falls back to 60 s.
                                int retry = OrderDao.getInstance().getOrder(order).getRetry();
                                retry--;
                                if (retry > 0) {
                                    checkPayDelay(retry * (retry * 60));
                                } else {
                                    checkPayDelay(60);
                                }
                            } else if (json.containsKey("ret") && json.getInteger("ret") != 0) {// 结束轮询
                                LogUtil.e("请求失败");
                                OrderDao.getInstance().markFailed(order);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, String error) {
                            LogUtil.e("检查订单失败");
                            checkPayDelay(2 * 60);
                        }
                    });
                }
            } else {
                LogUtil.d("没有要上报的订单");
            }
        }
    }
    /**
     * Sends the same request as checkOrder, but without the 24-hour expiry and without raising the
     * retry count. A transport failure is only logged and schedules nothing.
     */
    private void checkOrderImmediately(){
        if (Utils.isUseJrtt()) {
            final OrderDao.OrderRecord pendingOrder = OrderDao.getInstance().getPendingOrder();
            if (pendingOrder != null) {
                LogUtil.e("start request:" + pendingOrder.toString());
                Map<String, Object> mapCheck = new HashMap<>();
                mapCheck.put("apitype", "pay_check");
                mapCheck.put("app_id", get().getAppInfo().getAppId());
                mapCheck.put("game_order_id", pendingOrder.getOrderId());
                mapCheck.put("time", System.currentTimeMillis() / 1000);
                mapCheck.put("sign", SignUtil.sign(mapCheck));
                HttpClient.post(UrlConfig.getApiUrl(), mapCheck, pendingOrder.getOrderId(), null, new HttpListener() {
                    @Override
                    public void onSucceed(int requestCode, String order, String content) {
                        JSONObject json = JSON.parseObject(content);
                        if (json.containsKey("ret") && json.getInteger("ret") == 0) {
                            LogUtil.d("请求成功");
                            reportToJrtt(order);
                            OrderDao.getInstance().markPaid(order);
                        } else if (json.containsKey("ret") && json.getInteger("ret") == 1) {// 继续轮询
                            LogUtil.e("retry");

                            // There is no increment on this path, so the delay uses the count left
                            // by earlier checkOrder calls. Any follow-up poll goes through
                            // checkOrder.
                            int retry = OrderDao.getInstance().getOrder(order).getRetry();
                            retry--;
                            if (retry > 0) {
                                checkPayDelay(retry * (retry * 60));
                            } else {
                                checkPayDelay(60);
                            }
                        } else if (json.containsKey("ret") && json.getInteger("ret") != 0) {// 结束轮询
                            LogUtil.e("请求失败");
                            OrderDao.getInstance().markFailed(order);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, String error) {
                        LogUtil.e("检查订单失败");
                    }
                });

            } else {
                LogUtil.d("没有要上报的订单");
            }

        }
    }
    /**
     * Polling step: the delayed message reaches YPSdkHandler, which calls checkOrder. For example,
     * 240 becomes 240000 ms.
     */
    public void checkPayDelay(int timeInSeconds) {
        Message message = Message.obtain();
        message.what = HANDLER_CODE_SHOW_CHECK_ORDER;
        mYingpaiSdkHandler.sendMessageDelayed(message, timeInSeconds * 1000);
    }

    /**
     * Tells the game the order is paid, then sends the stored amount and product details to the
     * multi-SDK pay report. The order record must exist in OrderDao.
     */
    public void reportToJrtt(String orderId) {
        if (mYPSdkListener != null) {
            this.mYPSdkListener.onPay(YPCode.CODE_SUCCESS, orderId);
        }
        OrderDao.OrderRecord orderInfo = OrderDao.getInstance().getOrder(orderId);
        PayReportInfo payReportInfo = new PayReportInfo();
        payReportInfo.setMoney(orderInfo.getMoney());
        payReportInfo.setProductId(orderInfo.getProductId());
        payReportInfo.setProductName(orderInfo.getProductName());
        payReportInfo.setPayType(orderInfo.getPayType());
        payReportInfo.setProductType(orderInfo.getProductType());
        MutilSdk.get().payReport(payReportInfo);
    }

    /**
     * Sends the same anti-addiction request as pay, but without an amount. Only -4001 shows a
     * dialog, passing 2 where pay passes 1; failures are ignored.
     */
    public void checkFangcenmi() {

        Map<String, Object> param = AntiAddictionParams.build(mActivity);
        HttpClient.post(mActivity, param,"", new HttpListener() {
            @Override
            public void onSucceed(int code, String tag, String result) {


                JSONObject jsonObject = JSON.parseObject(result);
                int retCode = jsonObject.getInteger("ret");
                if (retCode == -4001){
                    AntiAddictionDialog dialog = new AntiAddictionDialog(mActivity,"防沉迷提醒",jsonObject.getString("msg"),2,false);
                    dialog.show();
                }



            }

            @Override
            public void onFailed(int code, String error) {

            }
        });

    }

    /**
     * Each popup item replaces mAnnouncementInfo until one is to be shown, which is kept. It is
     * shown when its game_id equals this app id or is "0". A null item stops the loop.
     */
    private void requestNotify() {
        HttpClient.sendSigned(new HttpListener() {
            @Override
            public void onSucceed(int code, String tag, String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject resultObject = JSON.parseObject(result);
                    // Only ret 0 is parsed. Any parsing error is caught and logged, and
                    // mAnnouncementInfo keeps the last value set before the error.
                    if (resultObject.getInteger("ret") == 0) {
                        JSONArray notify = resultObject.getJSONObject("data").getJSONArray("popup");
                        for (Object object : notify) {
                            JSONObject item = (JSONObject) object;
                            if (item != null) {
                                String game_id = item.getString("game_id");
                                String title = item.getString("title");
                                String content = item.getString("content");
                                mAnnouncementInfo = new AnnouncementInfo();
                                // appInfo is set in initSdk before requestNotify is called, so its
                                // app id is available here.
                                if(!TextUtils.isEmpty(game_id)&&appInfo.getAppId().equals(game_id)){
                                    mAnnouncementInfo.setShow(true);
                                }
                                if("0".equals(game_id)){
                                    mAnnouncementInfo.setShow(true);
                                }

                                mAnnouncementInfo.setTitle(title);
                                mAnnouncementInfo.setContent(content);
                                // Returning keeps this item. Otherwise the next item overwrites
                                // it, so after a full loop mAnnouncementInfo holds the last item
                                // with show unset.
                                if (mAnnouncementInfo.isShow()) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }

                    }
                }catch (Exception e){
                    LogUtil.e("解析公告异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                LogUtil.e("获取公告失败");
            }
        });
    }
    /**
     * A cached OAID from preferences is used directly. Otherwise MdidSdkHelper is asked, and the
     * value is set and cached only inside its callback.
     */
    private void setOaid(){

        //判断当前时候已经存在oaid
         String oaid = SharePrefUtil.getString("yp_oaid", "");
         if(!TextUtils.isEmpty(oaid)){
             YPApp.moaid =oaid;
         }else{
             // 匿名设备标识符
             try {
                 MdidSdkHelper.InitSdk(mActivity, true, new IIdentifierListener() {
                     @Override
                     public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                         // Nothing is stored when support is false or the supplier is null, so the
                         // next start asks again.
                         if (idSupplier != null && isSupport) {
                             String suppliedOaid = idSupplier.getOAID();
                             YPApp.moaid =suppliedOaid;
                             SharePrefUtil.putString("yp_oaid", suppliedOaid);
                         }
                     }
                 });
             } catch (Exception e) {
                 LogUtil.e(e.getMessage());
             }
         }

    }
}
