/*
 * Drives the game screen through its page-facing behaviour: the back-key quit dialog, the device
 * and app values the page reads, the handling of non-web links, and the ad variants selected by
 * config values. Each test sets backend settings before the game starts, because the screen reads
 * them at start. It then moves simulated time forward on the main looper to reach delayed steps.
 * Dialogs are found by their title text and buttons by resource name, so each check follows what a
 * player would see.
 */
package com.milero.game;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.milero.sdk.YPApp;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.floatview.MyFloatView;
import com.milero.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GamePageTest extends AppTestSupport {

    /**
     * Looks the button up by its resource name in the dialog's own context, so the same helper
     * works for any dialog built from the SDK's layouts.
     */
    private static void click(Dialog dialog, String button) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), button)).performClick();
    }

    @Test
    public void backKeyAsksToQuitAndEndingTheGameRemovesTheBallAndReportsOnQuit() {
        login();
        MyFloatView ball = SdkCore.get().mMyFloatView;
        assertTrue(ball.isAttachedToWindow());
        // The first Back press only opens the quit dialog, and the left button "再玩一会" closes it
        // without leaving. A second Back press is needed to reach the quitting path.
        pressBack(game);
        Dialog ask = dialogTitled("退出游戏");
        assertEquals("再玩一会", text(ask, "left"));
        click(ask, "left");
        assertFalse(ask.isShowing());
        pressBack(game);
        ask = dialogTitled("退出游戏");
        // The listener is captured before the right button is pressed so that the onQuit callback
        // fired by quitting is recorded.
        List<String> calls = holdListener();
        click(ask, "right");
        assertFalse(ask.isShowing());
        assertFalse(ball.isAttachedToWindow());
        assertNull(SdkCore.get().mMyFloatView);
        assertEquals("[onQuit CODE_SUCCESS]", calls.toString());
    }

    @Test
    public void thePageReadsTheDeviceInfo() {
        startGame();
        H5WebInterface page = page();
        assertEquals("1001", page.getOsAppid());
        assertEquals("wqjy-app-key", page.getOsAppKey());
        assertEquals("com.ws.wqjy", page.getOsPackageName());
        assertEquals("1.0", page.getOsAppversionName());
        assertEquals("1", page.getOsAppversionCode());
        assertEquals(Build.VERSION.RELEASE, page.getOsSystemVersion());
        assertEquals(Build.MODEL, page.getOsSystemModel());
        // The unique id must match the device value sent in the first config request, so the page
        // and the backend see the same identity.
        assertEquals(backend.requests("config").get(0).get("device"), page.getOsUniqueId());
        assertEquals(page.getOsUniqueId(), page.getOsDeviceId());
        // No channel in the apk: app id, channel "00", "000"
        assertEquals("100100000", page.getOsSaleId());
        assertEquals(YPApp.getInstance().getSharedPreferences("mdid_sdk", Context.MODE_PRIVATE).getString("oaid", null), page.getOsMsaoaid());
    }

    @Test
    public void anApkCommentTooShortForADealIdLeavesTheSaleIdToTheAppId() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            // The three-character comment is too short to hold a deal id, so the sale id stays
            // 100100000, the same value as an apk with no channel.
            zip.setComment("ch7");
        }
        // Pointing the app's source path at the new zip makes the game read that file's comment
        // instead of the default apk.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        startGame();
        assertEquals("100100000", page().getOsSaleId());
    }

    @Test
    public void aNonHttpResourceOfThePageOpensOnlyInABrowsableApp() {
        startGame();
        // A market: URL is not http, so instead of fetching it the client starts an ACTION_VIEW
        // intent, and that intent carries CATEGORY_BROWSABLE.
        new H5WebClient(game).shouldInterceptRequest(game.mWebView, "market://details?id=com.example");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.example", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void siteVariantShowsTheSiteAfterItsDelayAndAgainAfterClosing() {
        // Five comma parts. The second part is the page loaded first. The third is the site opened
        // 5 seconds later. The 3 is the delay before the close button appears.
        backend.settings.setProperty("config.ad_h5_site", "x,/page/mini.html,/page/site.html,5,3");
        startGame();
        assertEquals(backend.baseUrl() + "/page/mini.html", pageUrl());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        H5AdActivity ad = (H5AdActivity) next(game);
        assertEquals(backend.baseUrl() + "/page/site.html", shadowOf((WebView) ad.mWebView.getView()).getLastLoadedUrl());
        View close = ad.findViewById(com.ws.wqjy.R.id.ad_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(ad.isFinishing());
        // Another 5 seconds after closing, the site screen opens again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(next(game) instanceof H5AdActivity);
    }

    @Test
    public void aSiteValueWithTheWrongNumberOfPartsLoadsTheGame() {
        // With only four parts the value is ignored and the normal game page loads.
        backend.settings.setProperty("config.ad_h5_site", "x,/page/mini.html,/page/site.html,5");
        startGame();
        assertEquals(backend.baseUrl() + "/game/index.html", pageUrl());
    }

    @Test
    public void adGameVariantJumpsToTheGameAfterItsTimeAndStaysOffAfterwards() {
        // Three parts: the page shown first, then 30 seconds before the jump dialog appears.
        backend.settings.setProperty("config.ad_h5_game", "x,/page/solo.html,30");
        startGame();
        assertEquals(backend.baseUrl() + "/page/solo.html", pageUrl());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        click(dialogTitled("将跳转到新游戏"), "left");
        assertEquals(backend.baseUrl() + "/game/index.html", pageUrl());
        // A second start goes straight to the game page, so the ad page is not shown again once
        // the jump has been taken.
        startGame();
        assertEquals(backend.baseUrl() + "/game/index.html", pageUrl());
    }

    @Test
    public void aClosedGameScreenGetsNoLaterJumpFromTheAdGame() {
        backend.settings.setProperty("config.ad_h5_game", "x,/page/solo.html,30");
        startGame();
        // What the system does when the game screen is closed
        new Instrumentation().callActivityOnDestroy(game);
        // With the screen destroyed, the 30-second timer fires nothing: no jump dialog is found.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(dialogTitled("将跳转到新游戏"));
    }
}
