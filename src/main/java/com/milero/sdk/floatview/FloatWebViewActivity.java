/*
 * Shows a web page in a WebView that this activity creates, using the "url" and "title" extras
 * from its Intent, under a header bar whose back and close controls finish the activity. onCreate
 * reads the extras, then initView builds the WebView through initWebView and opens the first URL
 * with loadUrl. Every in-page http navigation is sent back through the same loadUrl. Page script
 * calls native code through the "YpUtil" interface, whose methods post numbered messages to a
 * main-looper MessageHandler. That handler shows bind or verification prompts, or copies text and
 * launches another app. The handler field is assigned in onCreate after initView and cleared in
 * onDestroy, where the WebView is also torn down.
 */
package com.milero.sdk.floatview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.account.BindPhoneDialog;
import com.milero.sdk.account.RealNameWindow;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.view.dialog.CommonDialog;

import java.util.HashMap;
import java.util.Map;

public class FloatWebViewActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Used as the log tag in the page callbacks and returned by getTag.
     */
    public static final String TAG = FloatWebViewActivity.class.getSimpleName();

    public LinearLayout webLayout;
    public WebView webView;
    public TextView titleView;

    /**
     * Filled from the intent extras in onCreate before initView reads them; getStringExtra gives
     * null when an extra is absent.
     */
    public String url;
    public String title;
    /**
     * Assigned in onCreate after initView and set to null in onDestroy; the JavaScript interface
     * reads it through getHandler at call time.
     */
    public Handler handler;

    public FloatWebViewActivity() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen. The extra keys here
     * must match the ones onCreate reads.
     */
    public static Intent newIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, FloatWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Needs the content view already inflated and url and title already set, since it looks up
     * header views by resource name and shows title. If WebView creation failed, webView stays
     * null and no page is loaded.
     */
    public final void initView() {
        this.initWebView();
        RelativeLayout strategyLayout = this.findViewById(ResourceUtil.getId(this, "strategy_layout"));
        strategyLayout.setVisibility(View.VISIBLE);
        LinearLayout backLayout = this.findViewById(ResourceUtil.getId(this, "strategy_layout_back"));
        backLayout.setOnClickListener(this);
        this.titleView = this.findViewById(ResourceUtil.getId(this, "title"));
        this.titleView.setText(this.title);
        TextView closeView = this.findViewById(ResourceUtil.getId(this, "close"));
        closeView.setOnClickListener(this);
        if (this.webView != null) {
            this.loadUrl(this.url);
        }
    }

    public void loadUrl(String targetUrl) {
        // On releases 4.4.3 and 4.4.4 the page is reached by loading a small HTML document whose
        // script sets window.location to targetUrl, with the fixed portal host as base URL. On
        // every other release loadUrl is called with a Referer header that names the same host.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            this.webView.loadDataWithBaseURL("http://gw.portal.example", "<script>window.location.href=\"" + targetUrl + "\";</script>", "text/html", "utf-8", null);
        } else {
            Map headers = new HashMap();
            headers.put("Referer", "http://gw.portal.example");
            this.webView.loadUrl(targetUrl, headers);
        }
    }

    /**
     * Creates the WebView in code and adds it to the webviewLayout container so that it fills the
     * container. If the constructor throws, a toast is shown and the method returns early, leaving
     * webView null.
     */
    public final void initWebView() {
        this.webLayout = this.findViewById(ResourceUtil.getId(this, "webviewLayout"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        try {
            this.webView = new WebView(this);
        } catch (Exception e) {
            e.printStackTrace();
            SdkCore.get().showToast("webview 初始化失败");
            return;
        }

        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webLayout.addView(this.webView, layoutParams);
        // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.webView.getSettings().setSafeBrowsingEnabled(false);
        }

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reading the HTTP cache.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setVisibility(View.VISIBLE);
        this.webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link by itself. Only URLs
            // beginning with "http" are reopened through loadUrl and get the same Referer or
            // redirect treatment; other schemes are not loaded.
            public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                if (requestUrl.startsWith("http") || requestUrl.startsWith("https")) {
                    FloatWebViewActivity.this.loadUrl(requestUrl);
                }

                return true;
            }

            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                Log.e(TAG, "onPageStarted");
            }

            public void onPageFinished(WebView view, String url) {
            }

            /**
             * Logs every loaded resource.
             */
            public void onLoadResource(WebView view, String resourceUrl) {
                Log.i(TAG, "onLoadResource url=" + resourceUrl);
                super.onLoadResource(view, resourceUrl);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            // The alert is confirmed at once and no dialog is shown, so the page's script carries
            // on immediately.
            public boolean onJsAlert(WebView view, String pageUrl, String message, JsResult result) {
                result.confirm();
                return true;
            }

            public boolean onJsConfirm(WebView view, String pageUrl, String message, JsResult result) {
                return super.onJsConfirm(view, pageUrl, message, result);
            }

            public boolean onJsPrompt(WebView view, String pageUrl, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, pageUrl, message, defaultValue, result);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Exposed to page script as window.YpUtil. Its methods run on a WebView background thread,
        // not the main thread, so any UI work goes to the main-looper handler as a message.
        this.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public boolean canExtract() {
                // Returns true only when the current user has both is_bindphone and is_idauth
                // equal to 1. Otherwise it posts message 1 when the phone is unbound, checked
                // first, or message 2 when real-name verification is missing, and returns false.
                boolean result = false;
                if (AccountManager.get().getUser().getIs_bindphone() != 1) {
                    getHandler(FloatWebViewActivity.this).sendEmptyMessage(1);
                }else if (AccountManager.get().getUser().getIs_idauth() != 1) {
                    getHandler(FloatWebViewActivity.this).sendEmptyMessage(2);
                }else{
                    result = true;
                }
                return result;
            }
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void jumpwx(String id) {
                // Hands id to the handler as message 3, which copies it to the clipboard and then
                // tries to launch the other app.
                Message message = Message.obtain();
                message.what = 3;
                message.obj = id;
                getHandler(FloatWebViewActivity.this).sendMessage(message);
            }
        }, "YpUtil");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the activity only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "strategy_layout_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "refresh")) {
            if (webView != null) {
                webView.reload();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "close")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResourceUtil.getLayoutId(this, "ppa_webview_float_acticity"));
        Intent intent = this.getIntent();
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        this.initView();
        handler = new MessageHandler(this);
    }
    /**
     * Bound to the main looper whatever thread sends, so messages from JavaScript interface
     * threads can safely show dialogs. Codes: 1 shows the phone-binding prompt, 2 the real-name
     * prompt, and 3 copies obj as text and then launches the app.
     */
    public static class MessageHandler extends Handler{
        public Activity activity;
        public MessageHandler(Activity activity){
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        /**
         * Left button only dismisses. Right button dismisses and then opens BindPhoneDialog for
         * type 1 or RealNameWindow for type 2. type 2 also picks the verification label for the
         * right button; any other type gets the binding label.
         */
        public final void showBindDialog(String title, String content, final int type){
            CommonDialog promptDialog = new CommonDialog(activity, title, content);
            promptDialog.setLeftButtonText("取消");
            promptDialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            promptDialog.setRightButtonText( (type==2 ? "前往认证" : "前往绑定") );
            promptDialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (type == 1) {
                        new BindPhoneDialog(activity);
                    }else if (type == 2) {
                        new RealNameWindow(activity);
                    }
                }
            });
            promptDialog.show();
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showBindDialog("未绑定手机", "您未绑定手机，不能提现，是否前往绑定", 1);
            } else if (msg.what == 2) {
                showBindDialog("未实名认证", "您未实名认证，不能提现，是否前往实名认证", 2);
            } else if (msg.what == 3) {
                String id = (String) msg.obj;
                copyToClipboard(this.activity, id);
                Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // WeChat may not be installed
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.dwithLine("float web activity finish");
        // The WebView is removed from its parent before destroy().
        if (webView != null) {
            webLayout.removeView(webView);
            webView.destroy();
        }
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns null before onCreate assigns the handler and after onDestroy clears it.
     */
    public static Handler getHandler(FloatWebViewActivity floatWebViewActivity){
        return floatWebViewActivity.handler;
    }
    public static String getTag(){
        return TAG;
    }
    public static void copyToClipboard(Activity activity, String id) {
        setClipboardText(activity, id);
    }
    /**
     * Replaces the primary clip with id as plain text under a fixed label.
     */
    public static void setClipboardText(Activity activity, String id) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("拷贝微信公众号", id);
        clipboardManager.setPrimaryClip(clipData);
    }

}
