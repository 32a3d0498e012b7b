package com.milero.game;

import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.SdkCore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestSupport {

    @Test
    public void launcherReachesTheGamePageFromTheConfig() {
        startGame();
        assertEquals(backend.baseUrl() + "/game/index.html", pageUrl());
        assertTrue(SdkCore.get().isInitSuccess);
        waitFor(() -> !backend.events().isEmpty());
        assertEquals("event", backend.events().get(0).get("apitype"));
    }

    @Test
    public void initFailsWithItsDialogWhenTheServerDoesNotAnswer() {
        backend.stop();
        UrlConfig.remoteHost = "http://127.0.0.1:" + backend.port();
        android.app.Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        game = (H5GameActivity) next(splash);
        waitFor(() -> dialogTitled("初始化失败") != null);
        assertTrue(pageUrl() == null);
    }
}
