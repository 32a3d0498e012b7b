/*
 * Application subclass that publishes itself through a static instance and starts the device
 * identifier library. It stores the reported OAID in moaid and in shared preferences.
 */
package com.milero.sdk;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.milero.sdk.util.SharePrefUtil;

public class YPApp extends Application {

    public static YPApp instance;
    /**
     * Stays empty until the listener reports a supported identifier, and stays empty for good if
     * initialization throws.
     */
    public static String moaid = "";

    public static YPApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance, which OrderDao uses, returns this
        // application.
        instance = this;
        try {
            MdidSdkHelper.InitSdk(YPApp.this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (idSupplier != null && isSupport) {
                        moaid = idSupplier.getOAID();
                        SharePrefUtil.putString("yp_oaid", moaid);
                    }
                }

            });
        } catch (Exception e) {
            Log.e("YP", " ------------------ onCreate: oaid exception ------------------ ");
            e.printStackTrace();
        }
    }

}
