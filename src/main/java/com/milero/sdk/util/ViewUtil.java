/*
 * Passes dp-to-px conversion on to SystemUtils, with the same rounding.
 */
package com.milero.sdk.util;

import android.view.View;

/**
 * View size helpers.
 */
public class ViewUtil {

    public static int dpToPx(int dp, View view) {
        return SystemUtils.dpToPx(dp, view);
    }
}
