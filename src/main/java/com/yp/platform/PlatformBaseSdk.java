/*
 * Provides the shared behavior of channel integrations: most activity hooks only log, while
 * resume, pause, level-up, game entry and app setup go on to the reporting singleton MutilSdk.
 * onCreate stores the activity and initializes SdkCore, which later login, order and protocol
 * calls rely on. Payment runs in two stages: requestOrderFromYP keeps the Payinfo under a request
 * id and posts a signed request, and the reply passes through handler to the subclass's
 * requestOrderResult.
 */
package com.yp.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.YPApp;
import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.bean.AppConfigInfo;
import com.milero.sdk.bean.AppInfo;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.db.OrderDao;
import com.milero.sdk.cp.Payinfo;
import com.milero.sdk.cp.RoleInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.ui.ActionCallback;
import com.milero.sdk.user.UserPrivateProtocolWebViewActivity;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.yp.mutil.MutilSdk;
import com.yp.mutilbase.RoleReportInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class PlatformBaseSdk implements PlatformApi {

    /**
     * Set by onCreate and null before it; signing, the handler's toast and the privacy page all
     * read it.
     */
    public Context mContext;
    /**
     * Message code shared only by requestOrderFromYP's listener and handler.
     */
    public final int PLATFORM_HANDLER_PAY_REQUEST_ORDER=32769;
    /**
     * Holds what SdkCore.initSdk returned in onCreate; false until then.
     */
    public boolean isSDKInitSuccess = false;
    /**
     * Maps each request id made in requestOrderFromYP to its Payinfo so requestOrderResult can
     * find the order.
     */
    public Map<String,Payinfo> requestPayData=new HashMap<>();
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this object, and replies are parsed on that thread.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==PlatformBaseSdk.this.PLATFORM_HANDLER_PAY_REQUEST_ORDER){
                String resultstr=(String)msg.obj;
                LogUtil.e(resultstr);
                try {
                    JSONObject result= JSON.parseObject(resultstr);
                    // A ret of 0 is treated as success; any other value is reported as request id
                    // "-1" with an empty order id.
                    if(result.getInteger("ret")==0){
                        if(result.containsKey("request_id") ){
                            String requestId=result.getString("request_id");
                            JSONObject dataObj=result.getJSONObject("data");
                            String orderId=dataObj.getString("order_id");
                            JSONObject extend=null;
                            if(dataObj.containsKey("extend")){
                                extend=dataObj.getJSONObject("extend");
                            }
                            requestOrderResult(requestId,orderId,extend);
                        }else {
                            // Without request_id the reply cannot be matched, so only a toast is
                            // shown and requestOrderResult is not called.
                            ToastUtil.show(mContext,"缺少request id");
                        }
                    }else {
                        requestOrderResult("-1","",null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Saves a local order record only when the amount reaches Utils.getJRTTReportLimit(): with a
     * limit of 6, an amount of 6 is saved and a delayed check scheduled, while 5 does neither.
     * Product type and pay type are fixed as gift and empty.
     */
    public void addOrderRecord(Payinfo payinfo){
        OrderDao.OrderRecord record=new OrderDao.OrderRecord();
        record.setUid(AccountManager.get().getUid());
        record.setOrderId(payinfo.getCpOrderId());
        record.setProductName(payinfo.getProductName());
        record.setProductId(payinfo.getProductId());
        record.setProductType("gift");
        record.setPayType("empty");
        record.setMoney(payinfo.getAmount());
        int limit=Utils.getJRTTReportLimit();
        if(payinfo.getAmount()>=limit){
            OrderDao.getInstance().saveOrder(record);
            SdkCore.get().checkPayDelay(60);
        }
    }
    public void checkDelayOrder(){
        SdkCore.get().checkPayDelay(60);
    }
    /**
     * Besides the delayed check, posts SdkCore's immediate-check message to run 3000 ms later.
     */
    public void checkImmediatelyOrder(){
        SdkCore.get().checkPayDelay(60);
        Message message=Message.obtain();
        message.what= SdkCore.HANDLER_CODE_SHOW_CHECK_ORDER_IMMEDIATELY;
        SdkCore.get().getHandler().sendMessageDelayed(message,3000);
    }

    /**
     * Receives the request id, order id and optional extend from a successful reply, or "-1", an
     * empty id and null on failure, either from the handler or straight from the HTTP failure
     * callback.
     */
    public abstract void requestOrderResult(String requestId,String orderId,JSONObject extend);




    @Override
    public void roleCreate(RoleInfo info) {

    }

    /**
     * Stores the role in SdkCore, then copies its fields plus the account uid into a
     * RoleReportInfo for MutilSdk.
     */
    @Override
    public void enterGame(RoleInfo info) {
        log("[platform]:setRole");
        SdkCore.get().setRole(info);
        RoleReportInfo reportInfo=new RoleReportInfo();
        reportInfo.setRoleLevel(info.getRoleLevel());
        reportInfo.setRoleId(info.getRoleId());
        reportInfo.setRoleName(info.getRoleName());
        reportInfo.setUserId(AccountManager.get().getUid());
        reportInfo.setServerId(info.getServerId());
        reportInfo.setServerName(info.getServerName());
        MutilSdk.get().enterServer(reportInfo);
    }

    /**
     * Base login only asks SdkCore to initialize the reporting SDKs.
     */
    @Override
    public void login() {
        log("[platform]:login");
        SdkCore.get().initMutilSdk();
    }

    @Override
    public void logout() {
        log("[platform]:logout");
        SdkCore.get().logout();
    }

    /**
     * Base pay only logs the amount; ordering happens through requestOrderFromYP.
     */
    @Override
    public void pay(Payinfo payinfo) {
        log("[platform]:pay:"+payinfo.getAmount());
    }

    @Override
    public void quit() {
        log("[platform]:quit");
    }

    @Override
    public void onActivityResult(Activity mainActivity, int requestCode, int resultCode, Intent data) {
        log("[platform]:onActivityResult");
    }

    @Override
    public void onSaveInstanceState(Activity mainActivity, Bundle data) {
        log("[platform]:onSaveInstanceState");
    }

    @Override
    public void onRestart(Activity mainActivity) {
        log("[platform]:onRestart");
    }

    @Override
    public void onStart(Activity mainActivity) {
        log("[platform]:onStart");
    }

    @Override
    public void onStop(Activity mainActivity) {
        log("[platform]:onStop");
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        log("[platform]:onDestroy");
    }

    @Override
    public void onConfigurationChanged(Activity mainActivity, Configuration newConfig) {
        log("[platform]:onConfigurationChanged");
    }



    @Override
    public void onNewIntent(Activity mainActivity, Intent intent) {
        log("[platform]:onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("[platform]:onRequestPermissionsResult");
    }

    @Override
    public void roleUpgrade(int level) {
        log("[platform]:leveup:"+level);
        MutilSdk.get().levelup(level);
    }

    /**
     * Utils.isUseJrtt() becomes MutilSdk's on/off flag, which decides whether it initializes
     * AppLog and forwards reports.
     */
    @Override
    public void initApp(Context context){
        log("[platform]:initApp");
        MutilSdk.get().initApp(context,Utils.isUseJrtt());
    }

    @Override
    public void onResume(Activity mainActivity) {
        log("[platform]:onResume");
        MutilSdk.get().onResume(mainActivity);
    }

    @Override
    public void onPause(Activity mainActivity) {
        log("[platform]:onPause");
        MutilSdk.get().onPause(mainActivity);
    }

    @Override
    public void onCreate(Activity mainActivity, YPSdkListener listener) {
        this.mContext = mainActivity;
        log("[platform]:onCreate");
        // The listener is registered before initSdk runs, and the result of initSdk is kept in
        // isSDKInitSuccess.
        SdkCore.get().setYPSdkListener(listener);
        isSDKInitSuccess =SdkCore.get().initSdk(mainActivity, DeviceUtil.isLandscape(mainActivity),getPlatformId(),this);
        MutilSdk.get().onCreateActivity(mainActivity);
    }

    /**
     * Adds the common parameters to the caller's map in place, then apitype "<platform
     * name>_login" and channel_id, signs and posts; the listener gets the raw reply.
     */
    public void loginToYP(Map<String,Object> params,HttpListener listener){
        String url= UrlConfig.getApiUrl();
        // Timestamp in whole seconds: 1234567 ms gives "1234".
        String time="" + System.currentTimeMillis()/1000;
        SignUtil.addCommonParams(params,mContext,time,"");
        params.put("apitype",getPlatformName()+"_login");
        params.put("channel_id",getPlatformId());
        // The sign is computed over every parameter already added, so it must come last and is not
        // itself signed.
        String sign=SignUtil.createSign(params);
        params.put("sign",sign);
        HttpClient.post(url,params,"",this.getActivity(),listener);
    }
    public AppConfigInfo getSDKConfigInfo() {
        return getSDKCoreInfo().getAppConfigInfo();
    }

    public  AppInfo getSDKCoreInfo(){
        return SdkCore.get().getAppInfo();
    }

    public AppInfo getAppInfo(){
        return SdkCore.get().getAppInfo();
    }

    /**
     * The game activity from SdkCore, which both HTTP posts hand to HttpClient.
     */
    public Activity getActivity() {
        return SdkCore.get().getGameActivity();
    }

    public  UserInfo getUserInfo(){
        return AccountManager.get().getUser();
    }

    /**
     * Reads mContext and getUserInfo(), so it relies on onCreate having run and AccountManager
     * holding a user.
     */
    public void requestOrderFromYP(final Payinfo payinfo,Map<String,Object> params) {
        String url= UrlConfig.getApiUrl();
        // The request id is the current time in milliseconds as text; the handler later passes the
        // reply's request_id on so it can be looked up in requestPayData.
        String requestId=""+System.currentTimeMillis();
        requestPayData.put(requestId,payinfo);
        String time="" + System.currentTimeMillis()/1000;
        SignUtil.addCommonParams(params,mContext,time,"");
        params.put("request_id",requestId);
        params.put("apitype",getPlatformName()+"_create_order");
        params.put("user_id",getUserInfo().getUser_id());
        params.put("money",payinfo.getAmount());
        params.put("app_order_id",payinfo.getCpOrderId());
        params.put("channel_id",getPlatformId());
        params.put("server_id",payinfo.getServerId());
        params.put("server_name",payinfo.getServerName());
        params.put("role_id",payinfo.getRoleId());
        params.put("role_name",payinfo.getRoleName());
        params.put("role_level",payinfo.getRoleLevel());
        params.put("app_data",payinfo.getExtend());
        params.put("pay_type",getPlatformPayType());
        String sign=SignUtil.createSign(params);
        params.put("sign",sign);
        Log.e("yp","serverid: "+payinfo.getServerId());
        // Every answer reaches the handler, which parses it; a failed request hands "-1" and an
        // empty order id to requestOrderResult.
        HttpClient.post(url,params,"",this.getActivity(),new HttpListener() {
            @Override
            public void onSucceed(int requestCode, String tag, String result) {
                // Only a requestCode of 0 goes to the handler; other codes end here without
                // calling requestOrderResult.
                if(requestCode==0){
                    Message message=Message.obtain();
                    message.what=PLATFORM_HANDLER_PAY_REQUEST_ORDER;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int requestCode, String msg) {
                requestOrderResult("-1","",null);
            }
        });
    }

    public String getConfig(String key){
        return Utils.getMetaData(YPApp.getInstance(),key);
    }

    public  void showPrivateProtocol(ActionCallback callback){
        // Opens the bundled asset page; nothing starts if createIntent returns null.
        Intent intent= UserPrivateProtocolWebViewActivity.createIntent(mContext,"file:///android_asset/yp_protocol.html","用户隐私协议",callback);
        if(intent!=null){
            mContext.startActivity(intent);
        }
    }
    public void log(String s){
        LogUtil.e(s);
    }
}
