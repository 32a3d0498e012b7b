// Stand-in for the AppLog analytics SDK (com.bytedance.applog), written from the app's callers.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records what it is given instead of sending it: the init config, the current user unique id,
 * and every call as a line "name,arg1,arg2,..." in {@link #records}, which tests can read.
 */
public class AppLog {
    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    public static volatile InitConfig initConfig;
    public static volatile String userUniqueID;

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        record("init", config.appId, config.channel);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        record("setUserUniqueID", id);
    }

    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(',').append(arg);
        }
        records.add(sb.toString());
    }
}
