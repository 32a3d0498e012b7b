/*
 * Hosts the account screens (login, real-name, quick and phone registration, password recovery) as
 * views in one RelativeLayout. Each view is created on first use and kept for reuse. newIntent
 * puts the starting ViewType in the "viewenum" extra; onCreate creates that view and makes it
 * current. showView later fetches or creates a view, gives it data and shows it in place of the
 * current one. Backing out of a login, registration or password screen reports a cancelled login
 * to the SDK listener.
 */
package com.milero.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.ui.DialogRef;
import com.milero.sdk.user.view.FindPasswordView;
import com.milero.sdk.user.view.LoginView;
import com.milero.sdk.user.view.RealnameView;
import com.milero.sdk.user.view.RegisterPhoneView;
import com.milero.sdk.user.view.RegisterQuickView;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.screenshot.ScreenShotUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserActivity extends FragmentActivity implements DialogRef {
    /**
     * Holds at most one view per ViewType, since views are created only when none of that type
     * exists. releaseViews sets it to null.
     */
    public List<UserBaseView> viewList = new ArrayList<>();
    /**
     * switchTo uses this to know which view to hide, and onBackPressed uses it to decide whether
     * to report a cancel.
     */
    public ViewType currentViewType = ViewType.LoginView;
    public Activity activity;
    public RelativeLayout rootLayout;

    /**
     * The ViewType travels as a Serializable extra, which Java enums are.
     */
    public static Intent newIntent(Context context, ViewType viewEnum) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("viewenum", viewEnum);
        return intent;
    }

    public final UserBaseView getOrCreateView(ViewType viewType) {
        UserBaseView result = null;
        // There is no break, so the last match wins; the list holds at most one per type.
        for (UserBaseView view : viewList) {
            if (view.getViewType() == viewType) {
                result = view;
            }
        }

        if (result == null) {
            switch (viewType) {
                case LoginView:
                    result = new LoginView(this);
                    break;
                case RealNameView:
                    result = new RealnameView(this);
                    break;
                case RegisterQuickView:
                    result = new RegisterQuickView(this);
                    break;
                case RegisterPhoneView:
                    result = new RegisterPhoneView(this);
                    break;
                case FindPasswordView:
                    result = new FindPasswordView(this);
                    break;
            }
            // A new view is added to the list and to rootLayout, wrapping its content and
            // centered, so all views overlap at the center.
            viewList.add(result);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            result.setLayoutParams(layoutParams);
            rootLayout.addView(result);
        }
        return result;
    }

    public void closeActivity() {
        finish();
    }

    public void showView(ViewType viewType, Object data) {
        UserBaseView view = getOrCreateView(viewType);
        // The listener is set again on every show, not only at creation.
        view.setOnAppViewCliListener(this);
        view.setData(data);
        switchTo(view);
    }

    public final void switchTo(UserBaseView view) {
        // Hides every view of the current type, then shows the target. For example, going from
        // LoginView to RegisterPhoneView hides login, shows the phone view and makes
        // RegisterPhoneView current.
        for (UserBaseView userView : viewList) {
            if (userView.getViewType() == currentViewType)
                userView.setVisibility(View.INVISIBLE);
        }
        view.setVisibility(View.VISIBLE);
        currentViewType = view.getViewType();
    }

    /**
     * Called from onDestroy; each view gets recycle before the list is dropped.
     */
    public final void releaseViews() {
        for (UserBaseView view : viewList) {
            view.recycle();
        }
        viewList.clear();
        viewList = null;
    }

    /**
     * Creates the view if it does not exist yet, which is how onCreate builds the first screen.
     */
    public final void setListenerFor(ViewType viewType) {
        getOrCreateView(viewType).setOnAppViewCliListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.dwithLine("finish!!!");
        // Calling overridePendingTransition right after finish makes these animations play for the
        // closing transition.
        overridePendingTransition(ResourceUtil.getAnimId(this, "ppa_activity_enter_anim"), ResourceUtil.getAnimId(this, "ppa_activity_exit_anim"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.dwithLine("onCreate");
        new ActivityHandler(this);
        activity = this;
        setContentView(ResourceUtil.getLayoutId(this, "ppa_user_view_activity"));
        rootLayout = findViewById(ResourceUtil.getId(this, "main_activity"));

        // Touches outside the window do not close the activity.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // The first view stays visible from creation; currentViewType is then set to match it
        // without calling switchTo.
        setListenerFor((ViewType) intent.getExtras().get("viewenum"));
        currentViewType = (ViewType) (intent.getExtras().get("viewenum"));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also passed to ScreenShotUtil.
        ScreenShotUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.dwithLine("onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.dwithLine("onDestroy");
        // Views are recycled after the framework's own onDestroy work.
        releaseViews();
    }


    @Override
    public void onBackPressed() {
        // The activity closes on every back press. The cancel callback fires only for the four
        // login and registration screens, so closing from RealNameView reports nothing.
        finish();
        if (currentViewType == ViewType.LoginView || currentViewType == ViewType.RegisterPhoneView || currentViewType == ViewType.RegisterQuickView
                || currentViewType == ViewType.FindPasswordView) {
            SdkCore.get().getYPSdkListener().onLogin(YPCode.CODE_CANCEL, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当屏幕方向切换，依次监听。
        Log.d("isRun", "onConfigurationChanged");
        // Orientation changes are only logged; no layout is rebuilt here.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                Log.d("isRun", "当前屏幕切换成横屏显示");
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                Log.d("isRun", "当前屏幕切换成竖屏显示");
            }
            break;
        }
    }

    public static class ActivityHandler extends Handler {

        public ActivityHandler(UserActivity userActivity) {
            new WeakReference<>(userActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }
}
