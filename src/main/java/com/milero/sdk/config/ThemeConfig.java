/*
 * Holds theme resource names and a red-theme flag as mutable statics, chosen by applyTheme from
 * Utils.getSdkType(). Type 3 switches to the red title background and sets isRedTheme, type 2
 * picks a second float style, and any other type restores the defaults.
 */
package com.milero.sdk.config;

import com.milero.sdk.util.Utils;

public class ThemeConfig {
    /**
     * Until applyTheme runs, these defaults match its fallback branch.
     */
    public static String titleBackground = "ppa_dialog_bg_title";
    public static String floatStyle = "ppa_float";
    public static boolean isRedTheme = false;

    /**
     * 设置对应的主题
     */
    public static void applyTheme() {
        if (Utils.getSdkType() == 3) {
            titleBackground = "ppa_dialog_bg_title_red";
            floatStyle = "ppa_float_1";
            isRedTheme = true;
        } else if (Utils.getSdkType() == 2) {
            titleBackground = "ppa_dialog_bg_title";
            floatStyle = "ppa_float2";
            isRedTheme = false;
        } else {
            titleBackground = "ppa_dialog_bg_title";
            floatStyle = "ppa_float";
            isRedTheme = false;
        }
    }
}
