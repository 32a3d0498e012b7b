/*
 * Application class that, after base setup, initializes the YPSdk singleton with itself.
 */
package com.lib.platform.sdk;

import com.milero.sdk.YPApp;

public class YPApplication extends YPApp {

    @Override
    public void onCreate() {
        super.onCreate();
        YPSdk.get().initApp(this);
    }
}
