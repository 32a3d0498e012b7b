/*
 * Handles JavaScript dialogs from the game page: alert() becomes a short toast, while confirm()
 * and prompt() are only logged and left to the library's default handling.
 */
package com.milero.game;

import android.util.Log;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class H5WebChromeClient extends WebChromeClient {
    public H5GameActivity mActivity;

    public H5WebChromeClient(H5GameActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        Log.e("ypgame", "onJsAlert " + message);
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        // Confirming at once lets the page's alert() return without a native dialog; returning
        // true tells the WebView the alert was handled.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        Log.e("ypgame", "onJsConfirm " + message);
        return super.onJsConfirm(webView, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        Log.e("ypgame", "onJsPrompt " + url);
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        title.isEmpty();
    }
}
