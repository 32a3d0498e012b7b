/*
 * Adapts the shared reporting interface to the AppLog SDK through one lazily created instance.
 * initApp stores the on/off flag, initMutilSdk then initializes AppLog once from the application's
 * s_jrtt_appid meta-data, and the account and payment reports go to GameReportHelper or AppLog
 * only while the flag is on and that setup has run. Resume and pause reach AppLog whatever the
 * flag, with exceptions caught. Each override calls the base method first, so the base class keeps
 * its own copy of the flag and context.
 */
package com.yp.mutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.yp.mutilbase.MutilBaseSdk;
import com.yp.mutilbase.PayReportInfo;

public class MutilSdk extends MutilBaseSdk {
    private static MutilSdk instance=null;
    /**
     * Turns true on the first initJrtt call made while isOpen is set and never turns back to
     * false.
     */
    private boolean isInitJrtt=false;
    private MutilSdk(){

    }

    public static MutilSdk get(){
        // The lock makes the null check and the construction one step, so concurrent first calls
        // share a single instance.
        synchronized (MutilSdk.class){
            if(instance==null){
                instance=new MutilSdk();
            }
        }
        return instance;
    }

    private void log(String s){
        Log.e("ypjrtt","mutil log :"+s);
    }
    private void initJrtt(Context context){
        log("start init");
        // If initApp has not yet turned isOpen on, nothing happens and the flag stays false, so a
        // later call can still initialize.
        if(isOpen&&isInitJrtt==false){
            // The flag is set before the lookup, so this body runs at most once even when the
            // lookup throws.
            isInitJrtt=true;
            try {
                // Appending an empty string turns the meta-data value, which may be stored as a
                // number, into text for InitConfig.
                String appid=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("s_jrtt_appid")+"";
                InitConfig config = new InitConfig(appid, "1");
                config.setUriConfig(0);

                config.setAppName("");
                config.setEnablePlay(true);
                config.setAutoStart(true);
                AppLog.init(context, config);
                log("init finish");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                log("init exception:"+e.getMessage());
            }

        }
    }

    private boolean isUse(){
        return isOpen&&isInitJrtt;
    }

    @Override
    public void onCreateActivity(Context context) {
        super.onCreateActivity(context);
        mContext=context;
        log("onCreateActivity");
    }

    @Override
    public void initApp(Context context, boolean isOpen) {
        super.initApp(context, isOpen);
        this.isOpen=isOpen;
        log("initApp");
    }

    @Override
    public void initMutilSdk(Context context) {
        super.initMutilSdk(context);
        initJrtt(context);
        log("initMutilSdk");
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        try {
             AppLog.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("onResume");
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        try {
            AppLog.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("onPause");
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        if(isUse()){
            AppLog.setUserUniqueID(null);
            log("onDestroy");
        }
    }

    @Override
    public void registerReport(String uid) {
        super.registerReport(uid);
        if(isUse()){
            GameReportHelper.onEventRegister(uid, true);
            log("registerReport");
        }
    }

    @Override
    public void setUserUniqueID(String user_id) {
        super.setUserUniqueID(user_id);
        if(isUse()){
            AppLog.setUserUniqueID(user_id);
            log("setUserUniqueID: "+user_id);
        }
    }

    @Override
    public void loginReport(String user_id) {
        super.loginReport(user_id);
        if(isUse()){
            GameReportHelper.onEventLogin("", true);
            log("loginReport");
        }
    }

    @Override
    public void payReport(PayReportInfo info) {
        super.payReport(info);
        if(isUse()){
            // The amount is cast to int, which drops the fraction: a money of 6.99 is reported as
            // 6, and the quantity is fixed at 1.
            GameReportHelper.onEventPurchase(info.getProductType(),info.getProductName(),info.getProductId(),1,info.getPayType(),"¥",true,(int)info.getMoney());
            log("payReport");
        }
    }
}
