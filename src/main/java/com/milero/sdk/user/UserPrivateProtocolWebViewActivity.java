package com.milero.sdk.user;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.milero.sdk.floatview.FloatWebViewActivity;
import com.milero.sdk.ui.ActionCallback;

/**
 * Shows the bundled privacy page; its agree and disagree actions (YpProtocol.agree/disagree in
 * the page) call the callback's primary and secondary action and close the page.
 */
public class UserPrivateProtocolWebViewActivity extends FloatWebViewActivity {
    /**
     * This is static, so the callback from the latest createIntent serves every open page. It
     * stays set after the page closes.
     */
    public static ActionCallback callback;

    public static Intent createIntent(Context context, String url, String title, ActionCallback actionCallback) {
        // A null callback is allowed; agree and disagree then only close the page.
        callback = actionCallback;
        Intent intent = newIntent(context, url, title);
        intent.setClass(context, UserPrivateProtocolWebViewActivity.class);
        return intent;
    }

    /**
     * The page's object is added before the page loads, so the page finds it. The page calls it on
     * the WebView's bridge thread, so each action runs on the UI thread.
     */
    @Override
    public void loadUrl(String targetUrl) {
        // The name "YpProtocol" must match the object the page's script calls.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void agree() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finish() comes before the callback, so a screen the callback opens is
                        // not closed by it.
                        finish();
                        if (callback != null) {
                            callback.onPrimaryAction();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void disagree() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        if (callback != null) {
                            callback.onSecondaryAction();
                        }
                    }
                });
            }
        }, "YpProtocol");
        super.loadUrl(targetUrl);
    }
}
