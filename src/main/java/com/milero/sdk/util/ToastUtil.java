/*
 * Shows toast messages through DToast, setting the message on the view id that ResourceUtil.getId
 * returns for "tv_content_default", placed bottom-center with offsets 0 and 30. Each overload
 * forwards to one of the two showToast methods.
 */
package com.milero.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.dovar.dtoast.DToast;
import com.milero.sdk.cp.SdkCore;

public class ToastUtil {

    public static void show(Context context, int resId) {
        // A null context shows nothing, and a failing string lookup is caught and printed.
        if (context != null) {
            try {
                showToast(context, context.getString(resId));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void show(Context context, CharSequence msg) {
        showToast(context, msg.toString());
    }
    public static void show(Context context, CharSequence msg, int duration) {
        showToast(context, msg.toString(), duration);

    }

    public static void showToast(Context context, String message) {
        // The context parameter is not used. The game activity supplies the context, and without
        // it nothing is shown.
        if (SdkCore.get().getGameActivity() != null) {
            DToast.make(SdkCore.get().getGameActivity()).setText(ResourceUtil.getId(SdkCore.get().getGameActivity(), "tv_content_default"), message).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30).show();
        }
    }

    public static void showToast(Context context, String message, int duration) {
        Handler handler = new Handler(Looper.getMainLooper());
        // This runs on the main looper, so it can be called from any thread; the toast stays
        // duration milliseconds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DToast.make(context).setText(ResourceUtil.getId(SdkCore.get().getGameActivity(), "tv_content_default"), message).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30).setDuration(duration).show();
            }
        });
    }
}
