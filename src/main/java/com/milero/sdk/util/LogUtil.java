package com.milero.sdk.util;

import android.util.Log;

/**
 * SDK logging over android.util.Log with the tag "yp".
 */
public class LogUtil {

    public static final String TAG = "yp";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", so logging never fails on null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // The message is "null" when the throwable has none; the stack trace is still logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /**
     * Debug log of String.format(format, args), prefixed with the caller's "(File.java:line)".
     */
    public static void dwithLine(String format, Object... args) {
        // Index 0 is dwithLine itself, so index 1 is its caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        // With no args the format is logged unchanged, so a '%' in it is not parsed.
        String msg = args.length == 0 ? format : String.format(format, args);
        Log.d(TAG, "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg);
    }
}
