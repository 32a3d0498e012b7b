/*
 * Shows the payment web page in a portrait activity. createIntent(Context, Payinfo) builds a
 * signed query on the pay URL and passes it, with a title, as intent extras. onCreate reads those
 * extras, builds the views and a WebView, and loadPayUrl loads the page with a Referer from Utils.
 * Inside the page, WeChat and Alipay scheme links go to external apps, and http links are loaded
 * again through loadPayUrl. The static current field lets finishPay close the open page. Leaving
 * by Back, the back area or the close text finishes the activity and schedules a delayed
 * order-check message on the SdkCore handler.
 */
package com.milero.sdk.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.Payinfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the reload area, the back area and the close text; onClick tells
 * them apart by ids looked up by name.
 */
public class PayWebViewActivity extends FragmentActivity implements View.OnClickListener {
    public WebView webView;
    public String url;
    public String title;
    public TextView titleView;
    public LinearLayout webViewLayout;
    public LinearLayout reloadLayout;
    public Button checkButton;
    public static final String TAG = PayWebViewActivity.class.getSimpleName();
    /**
     * The pay page that is open now, so finishPay can close it.
     */
    public static PayWebViewActivity current;

    /**
     * Records the order locally, then opens the pay page with the signed order query. Text values
     * are URL-encoded before signing, so the sign covers the form that appears in the URL.
     */
    public static Intent createIntent(Context context, Payinfo payinfo) {
        // This runs when the intent is built, before any page has loaded.
        SdkCore.get().mPlatformBaseSdk.addOrderRecord(payinfo);
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkCore.get().getAppInfo().getAppId());
        params.put("user_id", AccountManager.get().getUid());
        params.put("device", DeviceUtil.getUniqueID(context));
        // encode turns a null field into an empty value rather than the text null; money,
        // role_level and time go in unencoded, as their string form.
        params.put("game_order_id", encode(payinfo.getCpOrderId()));
        params.put("money", payinfo.getAmount());
        params.put("product_id", encode(payinfo.getProductId()));
        params.put("product_name", encode(payinfo.getProductName()));
        params.put("server_id", encode(payinfo.getServerId()));
        params.put("server_name", encode(payinfo.getServerName()));
        params.put("role_id", encode(payinfo.getRoleId()));
        params.put("role_name", encode(payinfo.getRoleName()));
        params.put("role_level", payinfo.getRoleLevel());
        params.put("app_data", encode(payinfo.getExtend()));
        // Integer division drops the milliseconds, giving Unix seconds.
        params.put("time", System.currentTimeMillis() / 1000);
        // The sign is computed while the map does not yet hold the sign key, so the sign never
        // covers itself.
        params.put("sign", SignUtil.sign(params));
        StringBuilder sb = new StringBuilder(UrlConfig.getPayUrl()).append("?");
        // HashMap has no fixed iteration order, so the parameters can appear in any order in the
        // query.
        for (Map.Entry<String, Object> item : params.entrySet()) {
            sb.append(item.getKey()).append("=").append(item.getValue()).append("&");
        }
        // The map is never empty, so there is always a trailing '&' to cut: "...?a=1&b=2&" becomes
        // "...?a=1&b=2".
        return createIntent(context, sb.substring(0, sb.length() - 1), "支付中心");
    }

    /**
     * Does nothing when no pay page is open.
     */
    public static void finishPay() {
        if (current != null) {
            current.finish();
        }
    }

    /**
     * URLEncoder encodes a space as '+', so "Gold Pack" becomes "Gold+Pack". UTF-8 is a charset
     * every Java runtime must support, so the empty-string fallback is not expected to run.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this intent.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy clears this only while it still points at this instance, so a newer page is
        // not unset by an older one.
        current = this;
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "ppa_webview_acticity"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // initViews needs url and title, so the extras are read first.
        initViews();
    }

    public final void initViews() {
        reloadLayout = findViewById(ResourceUtil.getId(this, "reloading_data_layout"));
        reloadLayout.setOnClickListener(this);
        // initWebView must run before the null check further down, because it is the only place
        // webView is assigned.
        initWebView();

        RelativeLayout strategyLayout = findViewById(ResourceUtil.getId(this, "strategy_layout"));
        strategyLayout.setVisibility(View.VISIBLE);

        LinearLayout backLayout = findViewById(ResourceUtil.getId(this, "strategy_layout_back"));
        backLayout.setOnClickListener(this);


        titleView = findViewById(ResourceUtil.getId(this, "title"));
        titleView.setText(title);


        TextView closeView = findViewById(ResourceUtil.getId(this, "close"));
        closeView.setOnClickListener(this);

        checkButton = findViewById(ResourceUtil.getId(this, "checkButton"));
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Skips loading when the WebView could not be created.
        if (webView != null) {
            loadPayUrl(url);
        }
    }

    public void loadPayUrl(String url) {
        String referer = Utils.getWxPayRefer();
        // On releases 4.4.3 and 4.4.4, the referer is given as the base URL of a small HTML page
        // whose script redirects to url. Other releases send it as a Referer header.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            String redirectHtml = "<script>window.location.href=\"" + url + "\";</script>";
            webView.loadDataWithBaseURL(referer, redirectHtml, "text/html", "utf-8", null);
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * If constructing the WebView throws, this returns with webView null; initViews then loads
     * nothing, and onKeyDown and the refresh click check for null.
     */
    public final void initWebView() {
        webViewLayout = findViewById(ResourceUtil.getId(this, "webviewLayout"));
        // The WebView fills webViewLayout in both directions.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        try {
            webView = new WebView(this);
        } catch (Exception e) {
            // webViewLayout stays empty and a toast tells the user the WebView failed.
            e.printStackTrace();
            SdkCore.get().showToast("webview 初始化失败");
            return;
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webViewLayout.addView(webView, layoutparams);

        // setSafeBrowsingEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // The database and app cache share one directory under the app's internal files directory.
        String appCacheDir = this.getFilesDir().getAbsolutePath() + "/webcache";
        webView.getSettings().setDatabasePath(appCacheDir);
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e(TAG, "onPageStarted");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i(TAG, "onLoadResource url=" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }


            // Always returns true, so the WebView never follows a link on its own. Links matching
            // none of the prefixes are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If no app handles the WeChat link, startActivity throws and an alert asks the
                // user to install WeChat or pay with Alipay instead.
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(PayWebViewActivity.this).setTitle("支付中心").setMessage("该手机没有安装微信客户端，请安装微信后重新完成支付，或换用支付宝进行支付").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadPayUrl(url);
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // http(s) links are reloaded through loadPayUrl, so each one again carries the
                    // referer.
                    loadPayUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once and no dialog is shown, so the page script goes
                // on without waiting.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back goes back a page; only with no history does the key
        // reach the default handling and onBackPressed.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; finishAndCheckOrder is still needed
        // to post the order check.
        finishAndCheckOrder();
    }

    public final void finishAndCheckOrder() {
        finish();
        // Message.obtain takes a message from the shared pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = SdkCore.HANDLER_CODE_SHOW_CHECK_ORDER_IMMEDIATELY;
        // The check runs 15 * 1000 = 15000 ms later on SdkCore's handler, after this activity is
        // gone. Each call posts one more message.
        SdkCore.get().getHandler().sendMessageDelayed(msg, 15*1000);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (v.getId() == ResourceUtil.getId(this, "strategy_layout_back")) {
            finishAndCheckOrder();
        } else if (v.getId() == ResourceUtil.getId(this, "reloading_data_layout")) {
            if (webView != null) {
                // Refreshes only when the WebView exists.
                webView.reload();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "close")) {
            finishAndCheckOrder();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        LogUtil.dwithLine("paywebviewactivity finish");
    }

    public static String getTag() {
        return TAG;
    }
}
