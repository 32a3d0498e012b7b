/*
 * Checks the AppLog reporting that the backend's mutil_sdk setting switches. With the setting on,
 * a login initializes AppLog with the app id and sends it the register and login events. With the
 * setting at 0, AppLog gets nothing.
 */
package com.yp.mutil;

import com.bytedance.applog.AppLog;
import com.milero.game.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MutilSdkTest extends AppTestSupport {

    @Before
    public void clearAppLog() {
        // AppLog keeps static records here, so each test starts from an empty list and no init
        // config.
        AppLog.records.clear();
        AppLog.initConfig = null;
    }

    /** What AppLog was given, without the lifecycle calls. */
    private static List<String> events() {
        List<String> events = new ArrayList<>(AppLog.records);
        events.removeIf(e -> e.equals("onResume") || e.equals("onPause"));
        return events;
    }

    @Test
    public void withMutilSdkOnAppLogGetsTheRegisterAndLoginEvents() {
        login();
        assertEquals("200001", AppLog.initConfig.appId);
        List<String> events = events();
        // Register and login are each preceded by a setUserUniqueID with the same id, and the
        // login event carries an empty method.
        assertEquals("[init,200001,1, setUserUniqueID," + AppLog.userUniqueID + ", register,wechat,true, setUserUniqueID,"
                + AppLog.userUniqueID + ", login,,true]", events.toString());
        page().enterServerAndroidSdk("r1", "剑客", "3", "s1", "一区");
        page().upgradeAndroidSdk(4);
        ShadowLooper.idleMainLooper();
        // Entering a server and levelling up must add no events.
        assertEquals(events, events());
    }

    @Test
    public void withMutilSdkOffAppLogGetsNothing() {
        backend.settings.setProperty("config.mutil_sdk", "0");
        login();
        assertNull(AppLog.initConfig);
        assertEquals("[]", events().toString());
    }
}
