/*
 * Watches page loading for H5GameActivity. Most callbacks only log, the back history is cleared
 * once when the activity asks for it, and URLs without an http prefix are handed to other apps
 * instead of loading in the WebView.
 */
package com.milero.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.milero.sdk.util.LogUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5WebClient extends WebViewClient {
    public H5GameActivity mActivity;

    public H5WebClient(H5GameActivity activity) {
        mActivity = activity;
    }


    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Log.e(H5GameActivity.TAG, "onPageStarted");
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Runs after the new entry is recorded, so clearHistory leaves only the page just loaded;
        // resetting the flag lets later navigations keep their history.
        if (mActivity.needClearHistory) {
            view.clearHistory();
            mActivity.needClearHistory = false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Log.e(H5GameActivity.TAG, "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Log.e(H5GameActivity.TAG, "onReceivedError" + failingUrl);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        Log.i(H5GameActivity.TAG, "onLoadResource url=" + url);
        super.onLoadResource(webView, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A non-http request starts an ACTION_VIEW intent limited to browsable handlers, with
        // component and selector cleared; returning null then lets the WebView continue its own
        // handling. Failures to start, such as no app for the scheme, are caught and printed.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            // 非 http 地址交给系统中能处理的浏览类应用打开
            try {
                LogUtil.e(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mActivity.startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return super.shouldInterceptRequest(webView, url);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Both branches return true, so the WebView never navigates by itself: non-http links are
        // dropped, and http links go through H5util.loadUrl.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return true;
        }
        H5util.loadUrl(view, url);
        return true;

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops any load whose certificate fails validation instead of going on with
        // it.
        sslErrorHandler.cancel();
    }
}
