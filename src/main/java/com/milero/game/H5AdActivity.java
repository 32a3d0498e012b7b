/*
 * Shows a full-screen web ad: onCreate sets up an immersive, screen-on window, initWebView
 * configures the com.tencent.smtt WebView and its client, and the site URL from
 * H5GameActivity.siteInfo is loaded. The back key is swallowed, so the ad ends through the close
 * button, which appears after a configured delay and calls close(). close() tears down the
 * WebView, finishes, and schedules a show-site message on H5GameActivity's static handler, so the
 * activity depends on static state that H5GameActivity must set up first. Inside the WebView,
 * http(s) navigation stays in place while download and .apk links go to the browser.
 */
package com.milero.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.util.ResourceUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yp.sdk.R;

public class H5AdActivity extends Activity {
    public static final String APP_CACHE_DIRNAME = "/webcache";

    public H5AdActivity() {
    }

    public LinearLayout mNetWorkLayout;
    public TextView mTextView;
    public WebView mWebView;
    public TextView closeTextView;
    public ImageView refreshImageView;
    public String mTitle, mUrl;
    public boolean needClearHistory = false;
    public static JSONObject ConfigContent;
    public static final String TAG = "ypgame";
    public LinearLayout webviewLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the navigation and status bars; the immersive flag keeps them hidden until the
        // user swipes in from a screen edge.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // The screen stays awake while the ad shows.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(com.ws.wqjy.R.layout.ad_activity_main);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must run before the close-button setup and loadUrl below, because it assigns mWebView
        // and webviewLayout, which onCreate and close() both use.
        this.initWebView();
        final ImageView closeView = findViewById(com.ws.wqjy.R.id.ad_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The close button starts invisible and is shown after getShowCloseBtntime() seconds; a
        // value of 3 gives a 3000 ms delay. INVISIBLE keeps its layout space, so nothing shifts
        // when it appears.
        closeView.setVisibility(View.INVISIBLE);
        closeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView.setVisibility(View.VISIBLE);
            }
        }, H5GameActivity.siteInfo.getShowCloseBtntime() * 1000);
        // siteInfo is static state on H5GameActivity and must be set before this activity starts,
        // or this dereference throws NullPointerException.
        H5util.loadUrl(mWebView, H5GameActivity.siteInfo.getSiteUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void close() {
        // The WebView is detached from its layout and destroyed before finish.
        webviewLayout.removeView(mWebView);
        mWebView.destroy();
        finish();
        // The message goes to H5GameActivity's static handler after getDelayTime() seconds; for
        // example, 5 gives 5000 ms. The game side therefore reacts only after that delay, even
        // though this activity has already finished.
        Message message = Message.obtain();
        message.what = H5GameActivity.HANDLER_MESSAGE_CODE_SHOW_SITE;
        H5GameActivity.mHandler.sendMessageDelayed(message, H5GameActivity.siteInfo.getDelayTime() * 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so it never closes the ad.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? true : super.dispatchKeyEvent(event);
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private void initWebView() {
        RelativeLayout parent = findViewById(R.id.strategy_layout);
        webviewLayout = findViewById(R.id.webviewLayout);
        mWebView = findViewById(ResourceUtil.getId(this, "webview"));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every load fetch from the network, so the ad is never served from a
        // stale cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The database and app-cache paths both point to a webcache folder in the app's private
        // files directory; app cache itself is switched off below.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i(TAG, "onLoadResource url=" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so pages with SSL
                // problems stay blank.
                handler.cancel();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both http and https URLs fall through to default loading by returning the base
                // result.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                }
                // Non-http schemes are handed to an external app
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the intent is resolved only by its
                    // action, URI and BROWSABLE category. Failures such as no matching app are
                    // printed and swallowed, and returning null lets the WebView handle the
                    // request itself.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivityForResult(intent, 100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Download-extend links and any URL ending in .apk open in the external browser
                // through H5util instead of the WebView.
                if (url.startsWith("https://apps.sample-host.example/download/extend") || url.endsWith(".apk")) {
                    H5util.openBrowser(H5AdActivity.this, url);
                    return true;
                }
                // Returning true on every path means the WebView never navigates by itself:
                // http(s) URLs are reloaded through H5util.loadUrl, and other schemes are dropped
                // here.
                if (url.startsWith("http") || url.startsWith("https")) {
                    H5util.loadUrl(view, url);
                }
                return true;
            }

        });

    }

}
