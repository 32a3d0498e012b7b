/*
 * Converts between dp and px by the display density. It measures an activity's default display
 * twice, once whole and once as the app's area, and isNavBarVisible compares the two.
 */
package com.milero.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

/**
 * Screen sizes and unit conversions.
 */
public class SystemUtils {

    public static int dpToPx(int dp, View view) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28 px.
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Full screen size, system bars included. */
    public static int getScreenWidth(Activity activity) {
        return realSize(activity).x;
    }

    public static int getScreenHeight(Activity activity) {
        return realSize(activity).y;
    }

    /** Size of the area the app draws in (screen minus the navigation bar). */
    public static int getApplicationWidth(Activity activity) {
        return appSize(activity).x;
    }

    public static int getApplicationHeight(Activity activity) {
        return appSize(activity).y;
    }

    public static boolean isNavBarVisible(Activity activity) {
        // A difference in either width or height counts as a visible navigation bar.
        return !realSize(activity).equals(appSize(activity));
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // An id of 0 means the system has no such dimension, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isHuawei() {
        // Compares the manufacturer only, ignoring case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static Point realSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    private static Point appSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
