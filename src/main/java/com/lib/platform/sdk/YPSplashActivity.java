/*
 * Abstract activity base that starts the splash sequence right after the parent's onCreate,
 * passing the saved state along.
 */
package com.lib.platform.sdk;

import android.os.Bundle;

import com.milero.sdk.YPActivity;

public abstract class YPSplashActivity extends YPActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSplash(savedInstanceState);
    }


}
