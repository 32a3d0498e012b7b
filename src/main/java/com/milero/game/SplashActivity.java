/*
 * Splash screen built on YPSplashActivity. It runs full screen and keeps the screen on, and once
 * the base class reports the splash finished, it starts H5GameActivity and closes itself.
 */
package com.milero.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lib.platform.sdk.YPSplashActivity;

public class SplashActivity extends YPSplashActivity {
    @Override
    public void onSplashBefore(Context context, Bundle bundle) {

    }

    @Override
    public void onSplashFinish() {

        startActivity(new Intent(this, H5GameActivity.class));
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // to it.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call and the flags
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }
}
