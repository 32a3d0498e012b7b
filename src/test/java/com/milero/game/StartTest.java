/*
 * Checks the way from launcher to game page: a normal start that inits the SDK and reports an
 * event, a splash list with an empty entry, and two backend failures that end in the "初始化失败"
 * dialog with no page loaded. The failure tests change UrlConfig.remoteHost before the launcher
 * runs, because the SDK reads that host during start-up.
 */
package com.milero.game;

import android.app.Activity;

import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.SdkCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestSupport {

    /** The launcher with a splash list whose middle entry is empty. */
    public static class SplashWithAnEmptyEntry extends SplashActivity {
        @Override
        public String getFromAssets(String name) {
            // The splash list is read from this asset text; overriding it places an empty entry
            // between two images without changing the assets.
            return "yp_splash_img::yp_splash_img";
        }
    }

    @Test
    public void launcherReachesTheGamePageFromTheConfig() {
        startGame();
        assertEquals(backend.baseUrl() + "/game/index.html", pageUrl());
        assertTrue(SdkCore.get().isInitSuccess);
        // The event report is sent after init, so the test waits until the backend has recorded at
        // least one request.
        waitFor(() -> !backend.events().isEmpty());
        assertEquals("event", backend.events().get(0).get("apitype"));
    }

    @Test
    public void anEmptySplashEntryIsSkippedOnTheWayToTheGame() {
        Activity splash = Robolectric.buildActivity(SplashWithAnEmptyEntry.class).setup().get();
        // Six seconds is enough here to pass both images; the next started activity must still be
        // the game screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(H5GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private void initFailureDialogShows() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        game = (H5GameActivity) next(splash);
        waitFor(() -> dialogTitled("初始化失败") != null);
        // The game page URL stays null because the page is only loaded after a successful init.
        assertTrue(pageUrl() == null);
    }

    @Test
    public void initFailsWithItsDialogWhenTheServerDoesNotAnswer() {
        // Stopping the server first and then pointing the host at its port makes the connection
        // fail, rather than return an HTTP error.
        backend.stop();
        UrlConfig.remoteHost = "http://127.0.0.1:" + backend.port();
        initFailureDialogShows();
    }

    @Test
    public void initFailsWithItsDialogWhenTheServerAnswersAnError() {
        // The server answers, but the /missing prefix sends every request to paths it does not
        // serve, so init gets an error reply.
        UrlConfig.remoteHost = backend.baseUrl() + "/missing";
        initFailureDialogShows();
    }
}
