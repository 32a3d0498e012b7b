/*
 * Links one HttpRequester call to a caller's HttpListener and to an optional loading dialog. The
 * constructor shows the dialog on the main thread when an Activity is given, and dismissDialog
 * closes it after each outcome. onFailed and onSucceed pass the results on with fixed codes.
 */
package com.milero.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.dialog.LoadingDialog;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.ResourceUtil;

public class RequestDialog {
    public Activity activity;
    public boolean cancelable;
    public LoadingDialog dialog;
    public HttpListener listener;

    /**
     * The dialog is created inside a posted Runnable, so the dialog field stays null until the
     * main thread runs it.
     */
    public RequestDialog(Activity activity, HttpListener listener, boolean cancelable, boolean showDialog) {
        this.activity = activity;
        this.cancelable = cancelable;
        if (activity != null && showDialog) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    dialog = new LoadingDialog(RequestDialog.this.activity, ResourceUtil.getStyleId(RequestDialog.this.activity, "ppa_waite_dialog"));
                    dialog.setCancelable(RequestDialog.this.cancelable);
                    dialog.show();
                }
            });
        }
        this.listener = listener;
    }

    /**
     * Called by execute before the request is enqueued; it does nothing.
     */
    public void onProgress(int requestCode) {
    }

    /**
     * Always passes -1 to the listener and always shows a toast, even when there is no listener.
     */
    public void onFailed(int requestCode, String detailMsg) {
        if (this.listener != null) {
            this.listener.onFailed(-1, detailMsg);
        }
        SdkCore.get().showToast("请求接口失败");
    }

    /**
     * Always passes 0 as the request code, whatever requestId HttpRequester gave.
     */
    public void onSucceed(int requestCode, String tag, String result) {
        if (this.listener != null) {
            this.listener.onSucceed(0, tag, result);
        }
    }

    public void dismissDialog(int requestCode) {
        // Does nothing when the dialog was never created or is no longer showing.
        if (this.dialog != null && this.dialog.isShowing() && this.activity != null) {
            this.dialog.dismiss();
        }
    }
}
