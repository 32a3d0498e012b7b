/*
 * Defines what a login and payment channel integration offers the game: its identity, version and
 * pay type, login, logout, quit, payment, role creation, entry and upgrade, plus hooks that mirror
 * the host activity's lifecycle, intents, results and permission callbacks. initApp takes only a
 * Context, while the activity hooks take the game's Activity.
 */
package com.yp.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milero.sdk.cp.Payinfo;
import com.milero.sdk.cp.RoleInfo;
import com.milero.sdk.cp.listener.YPSdkListener;

public interface PlatformApi {

    public String getPlatformId();

    public String getPlatformName();

    public void roleCreate(RoleInfo info);

    public void pay(Payinfo info);

    public void login();

    public void logout();

    public void quit();

    public void roleUpgrade(int level);

    public void enterGame(RoleInfo info);

    public boolean hadQuitUI();

    public boolean isFanchenmi();

    public String getPlatformVersion();

    public String getPlatformPayType();

    public void onActivityResult(Activity mainActivity, int requestCode, int resultCode, Intent data);
    public void onSaveInstanceState(Activity mainActivity, Bundle data);
    public void onRestart(Activity mainActivity);
    public void onStart(Activity mainActivity);
    public void onStop(Activity mainActivity);
    public void onDestroy(Activity mainActivity);
    public void onConfigurationChanged(Activity mainActivity, Configuration newConfig);
    public void onResume(Activity mainActivity);

    public void onPause(Activity mainActivity);

    /**
     * Takes the game's listener with the activity; PlatformBaseSdk registers it with SdkCore
     * before initializing.
     */
    public void onCreate(Activity mainActivity, YPSdkListener listener);

    void initApp(Context context);

    public void onNewIntent(Activity mainActivity, Intent intent);
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults);
}
