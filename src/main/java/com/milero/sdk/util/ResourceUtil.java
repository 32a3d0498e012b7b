/*
 * Turns resource names into ids in the app's own package through Resources.getIdentifier. There is
 * one public method per resource type, and all of them go through one private lookup.
 */
package com.milero.sdk.util;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getAttr(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }

    /**
     * getIdentifier returns 0 when no resource matches, so a misspelled name yields 0 rather than
     * an exception. The search covers the context's package only.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
