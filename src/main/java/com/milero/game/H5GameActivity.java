/*
 * Hosts a full-screen web game in a WebView and connects it to the YPSdk platform SDK. onCreate
 * creates the static H5Handler, sets up the WebView with the YpOsUtil script interface and
 * registers an SDK listener. When SDK init succeeds, the listener posts STARTGAME, and the handler
 * picks the page through isShowSite, isShowAdGame or the configured main URL. SDK results go back
 * into the page as YpUtil JavaScript calls made through loadUrl. Each lifecycle callback is
 * forwarded to YPSdk, and the static mHandler, siteInfo and gameInfo are shared with H5Handler.
 */
package com.milero.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.platform.sdk.YPSdk;
import com.milero.game.model.H5GameInfo;
import com.milero.game.model.H5SiteInfo;
import com.milero.sdk.cp.LoginInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.view.dialog.CommonDialog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yp.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class H5GameActivity extends Activity {

    public static JSONObject ConfigContent;
    public static final String TAG = "ypgame";
    /**
     * Replaced by each onCreate, so it always points at the newest instance's handler; H5Handler
     * sends the ad-game timer through it.
     */
    public static H5Handler mHandler;
    public static final String APP_CACHE_DIRNAME = "/webcache";
    public String mUrl;
    public String mTitle;
    /**
     * Set by isShowSite from a five-field site config; showSite does nothing while it is null.
     */
    public static H5SiteInfo siteInfo;
    public static H5GameInfo gameInfo;
    public WebView mWebView;
    public LinearLayout webviewLayout;
    public LinearLayout mNetWorkLayout;
    public TextView mTextView;
    public TextView closeTextView;
    public ImageView refreshImageView;


    /**
     * Message codes tested by value in H5Handler.handleMessage, so they must stay distinct; the
     * first group covers game start, the ad timer and init failure, and the second covers SDK
     * actions and the site display.
     */
    public static int HANDLER_MESSAGE_CODE_STARTGAME = 0x5001;
    public static int HANDLER_MESSAGE_CODE_AD_H5_TIME = 0x5002;
    public static int HANDLER_MESSAGE_CODE_INIT_FAIL = 0x5003;

    public static int HANDLER_MESSAGE_CODE_SDK_INIT = 0x6001;
    public static int HANDLER_MESSAGE_CODE_SDK_LOGIN = 0x6002;
    public static int HANDLER_MESSAGE_CODE_SDK_LOGOUT = 0x6003;
    public static int HANDLER_MESSAGE_CODE_SDK_ENTER = 0x6004;
    public static int HANDLER_MESSAGE_CODE_SDK_PAY = 0x6005;
    public static int HANDLER_MESSAGE_CODE_SDK_UPGRADE = 0x6006;
    public static int HANDLER_MESSAGE_CODE_SHOW_SITE = 0x6007;
    public static int HANDLER_MESSAGE_CODE_SHOW_SITE_CLOSE = 0x6008;


    /**
     * Set just before the main game URL replaces the trial game;
     * H5WebClient.doUpdateVisitedHistory clears the back history once and sets it back to false.
     */
    public boolean needClearHistory = false;

    public FragmentManager fragmentManager;

    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private void initWebView() {

        RelativeLayout relativeLayout = findViewById(R.id.strategy_layout);

        webviewLayout = findViewById(R.id.webviewLayout);
        mWebView = findViewById(ResourceUtil.getId(this, "webview"));

        mWebView.getSettings().setUseWideViewPort(true);

        //自适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage and databases are turned on so the page can use localStorage and web
        // databases; their files and the app cache share the folder built below, the app's files
        // directory plus /webcache.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.e(TAG, "cacheDirPath=" + cacheDirPath);
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setVisibility(View.VISIBLE);

        // 设置setWebViewClient
        mWebView.setWebViewClient(new H5WebClient(this));
        mWebView.setWebChromeClient(new H5WebChromeClient(this));


        //注册供网页调用的 YpOsUtil 接口
        mWebView.addJavascriptInterface(new H5WebInterface(this), "YpOsUtil");

        if (mWebView.getX5WebViewExtension() == null)
            Log.e("yp", "使用x5");
        else Log.e("yp", "使用webview");

    }

    public boolean isShowAdGame() {

        getPackageName();
        String cpAdConfig = H5util.getConfigAdH5Game();

        if ("".equals(cpAdConfig)) {
            return false;
        }
        String strs[] = cpAdConfig.split(",");
        if (strs.length != 3) return false;
        gameInfo = new H5GameInfo();
        gameInfo.setGameUrl(strs[1]);
        gameInfo.setPlayTime(Integer.parseInt(strs[2]));
        return !TextUtils.isEmpty(gameInfo.getGameUrl()) && gameInfo.getPlayTime() > 0 && H5util.isShowAdh5();
    }

    /**
     * Parses five comma-separated fields: ignored, mini-game URL, site URL, delay in seconds and
     * close-button time. On success it also posts SHOW_SITE to mHandler after the delay, so
     * "x,m,s,10,5" returns true and posts the message 10000 ms later. Calling it twice schedules
     * two messages, and empty or wrong-count input returns false with nothing posted. mHandler
     * must already exist.
     */
    public boolean isShowSite() {

        String cpAdConfig = H5util.getConfigAdH5Site();

        if ("".equals(cpAdConfig)) {
            return false;
        }
        String strs[] = cpAdConfig.split(",");
        if (strs.length != 5) return false;
        siteInfo = new H5SiteInfo();
        siteInfo.setMiniGameUrl(strs[1]);
        siteInfo.setSiteUrl(strs[2]);
        siteInfo.setDelayTime(Integer.parseInt(strs[3]));
        siteInfo.setShowCloseBtntime(Integer.parseInt(strs[4]));
        Message siteShowMessage = Message.obtain();
        siteShowMessage.what = HANDLER_MESSAGE_CODE_SHOW_SITE;
        mHandler.sendMessageDelayed(siteShowMessage, siteInfo.getDelayTime() * 1000);
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each lifecycle and result callback below calls super first and then forwards the same
        // arguments to YPSdk.
        YPSdk.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the SDK has its own exit UI, the back key goes to YPSdk.quit, and its result arrives
        // in the listener's onQuit; otherwise a local confirm dialog is shown.
        if (YPSdk.get().hadQuitUI()) {
            YPSdk.get().quit();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("模拟游戏的退出UI\n确认退出游戏？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            H5GameActivity.this.finish();
                            // System.exit ends the whole process right after finish, so static
                            // state such as mHandler, siteInfo and gameInfo is not carried into a
                            // later launch.
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws; the flags below
        // hide the navigation and status bars and keep the screen on during play.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.ws.wqjy.R.layout.activity_main);
        // The handler must exist before YPSdk.onCreate because the listener's onInit posts to it,
        // and isShowSite schedules through it.
        mHandler = new H5Handler(this);
        initWebView();

        YPSdkListener listener = new YPSdkListener() {
            //模板游戏 启动后的逻辑
            @Override
            public void onInit(YPCode ypCode) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    LogUtil.e("初始化成功");
                    // Init success is the only path here that starts loading a game page; failure
                    // leads to H5Handler's exit dialog.
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_CODE_STARTGAME);
                } else {
                    LogUtil.e("初始化失败");
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_CODE_INIT_FAIL);
                }
            }

            // 登录成功，把登录信息传递给到web
            @Override
            public void onLogin(YPCode ypCode, LoginInfo loginInfo) {
                if (ypCode == YPCode.CODE_SUCCESS) {

                    // Passes the credentials into the page by running JavaScript, so user 42 with
                    // token abc becomes javascript:YpUtil.onLogin('42','abc'); the page must
                    // define YpUtil.onLogin.
                    mWebView.loadUrl(String.format("javascript:YpUtil.onLogin('%s','%s')", loginInfo.getUserId(), loginInfo.getToken()));

                } else if (ypCode == YPCode.CODE_FAIL) {
                    Log.i("ypsdk", "登录失败");
                } else if (ypCode == YPCode.CODE_CANCEL) {
                    Log.i("ypsdk", "登录取消");
                }
            }

            // 登出
            @Override
            public void onLogout(YPCode ypCode) {

                if (ypCode == YPCode.CODE_SUCCESS) {
                    Log.e("ypsdk", "登出");
                    // Tells the page about the logout by calling its YpUtil.onLogout; failed
                    // logouts are not reported to the page.
                    mWebView.loadUrl("javascript:YpUtil.onLogout()");

                }
            }

            @Override
            public void onPay(YPCode ypCode, String payResult) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                }
            }

            @Override
            public void onQuit(YPCode ypCode, String message) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    // A successful SDK quit ends the activity and the process, the same as the
                    // local exit dialog.
                    H5GameActivity.this.finish();
                    System.exit(0);
                }
            }

            @Override
            public void onCreateOrder(YPCode ypCode, String orderInfo) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    Log.e("yingpai", "下单成功：" + orderInfo);
                    Toast.makeText(H5GameActivity.this, "下单成功:" + orderInfo, Toast.LENGTH_SHORT).show();
                }
            }

        };
        // Registers the listener; init, login, logout, pay, quit and order results from the SDK
        // arrive through it.
        YPSdk.get().onCreate(this, listener);

        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // Passes the two loader options to the WebView library's TBS settings.
        QbSdk.initTbsSettings(map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delayed ad-timer and site messages of this screen must not reach it once it is gone.
        if (mHandler.mActivity == this) {
            mHandler.removeCallbacksAndMessages(null);
        }
        YPSdk.get().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YPSdk.get().onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        YPSdk.get().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YPSdk.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        YPSdk.get().onResume(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        YPSdk.get().onSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        YPSdk.get().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        YPSdk.get().onStop(this);
    }

    /**
     * Opened when the ad-game timer fires; only the left button has a listener, and it replaces
     * the trial page with the configured main URL.
     */
    public void showJumpToGameDialog() {

        final CommonDialog dialog = new CommonDialog(this, "将跳转到新游戏", "单机游戏体验完成，将跳转至新游戏", true);
        dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                LogUtil.d("left click!");
                // Set before loadUrl so that the history update for the new page removes the trial
                // game from the back stack.
                needClearHistory = true;
                mWebView.loadUrl(H5util.getConfigH5Url());
                H5util.setShowAdH5(false);
            }
        });
        dialog.show();

    }

    /**
     * Runs when the delayed SHOW_SITE message arrives; does nothing unless isShowSite has filled
     * siteInfo.
     */
    public void showSite() {
        if (siteInfo != null) {
            H5util.showAd(this);
        }

    }


}
