/*
 * Checks the floating ball and the activity page it opens. The ball starts half hidden at the left
 * edge, snaps to an edge after a drag and leaves the window on logout. Config can turn the ball
 * off. The red-packet page needs a role, handles Back and alerts, and asks an unbound user to bind
 * a phone. Menu helpers come from FloatMenuTest, so the taps and item lookups work the same way in
 * both tests.
 */
package com.milero.sdk.floatview;

import android.view.MotionEvent;

import com.milero.game.AppTestSupport;
import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.util.SystemUtils;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static com.milero.sdk.account.FloatMenuTest.click;
import static com.milero.sdk.account.FloatMenuTest.item;
import static com.milero.sdk.account.FloatMenuTest.openMenu;
import static com.milero.sdk.account.FloatMenuTest.popup;
import static com.milero.sdk.account.FloatMenuTest.root;
import static com.milero.sdk.account.FloatMenuTest.titles;
import static com.milero.sdk.account.FloatMenuTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatViewTest extends AppTestSupport {

    @Test
    public void ballStartsAtTheLeftEdgeSnapsToAnEdgeAfterADragAndHidesOnLogout() throws Exception {
        login();
        MyFloatView ball = SdkCore.get().mMyFloatView;
        assertTrue(ball.isAttachedToWindow());
        // At rest half the ball is off-screen: x is minus half its width.
        assertEquals(-ball.getWidth() / 2, ball.layoutParams.x);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 200, 0));
        Thread.sleep(150);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 200, 0));
        // Released near the right, the ball snaps to the right edge, again half hidden: x is the
        // app width minus half the ball's width.
        waitFor(() -> ball.layoutParams.x == SystemUtils.getApplicationWidth(game) - ball.getWidth() / 2);
        page().logoutAndroidSdk();
        waitFor(() -> !ball.isAttachedToWindow());
    }

    @Test
    public void noBallWhenTheConfigTurnsItOff() {
        // A recommend_game value of 0 means no ball is created at login.
        backend.settings.setProperty("config.recommend_game", "0");
        login();
        assertNull(SdkCore.get().mMyFloatView);
    }

    @Test
    public void activityPageNeedsARoleAndAsksForWhatTheUserLacks() throws Exception {
        // sdk_type 3 adds "活动红包" at the head of the menu. Moving notice 1 to game 2002 leaves this
        // game without a notice, so "公告" is not listed.
        backend.settings.setProperty("config.sdk_type", "3");
        backend.settings.setProperty("notice.1.game_id", "2002");
        login();
        openMenu();
        assertEquals(List.of("活动红包", "修改密码", "绑定手机", "实名认证", "切换账号"), titles());
        item("活动红包");
        // Without a role entered on a server the page is refused with a toast.
        waitFor(() -> "未登录服务器不能打开红包页面".equals(toast()));

        page().enterServerAndroidSdk("r1", "张三", "5", "s1", "一服");
        waitFor(() -> SdkCore.get().getRole() != null);
        openMenu();
        item("活动红包");
        FloatWebViewActivity web = (FloatWebViewActivity) next(game);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url.startsWith(UrlConfig.getActivityUrl()));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // After a followed link Back goes back a page; the page's alerts are answered
        shadowOf(web.webView).pushEntryToHistory(url);
        shadowOf(web.webView).pushEntryToHistory(backend.baseUrl() + "/page/rules.html");
        // With two history entries Back goes back one page once and leaves the screen open.
        pressBack(web);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        assertTrue(alertAnswered(web.webView));

        Object js = shadowOf(web.webView).getJavascriptInterface("YpUtil");
        Method canExtract = js.getClass().getMethod("canExtract");
        // The interface object is reached by reflection, so setAccessible lets its method be
        // invoked from the test.
        canExtract.setAccessible(true);
        assertEquals(false, canExtract.invoke(js));
        // canExtract answers false for a user with no bound phone and then shows the "未绑定手机"
        // dialog, whose right button opens the bind window.
        waitFor(() -> dialogTitled("未绑定手机") != null);
        click(root(dialogTitled("未绑定手机")), "right");
        assertNotNull(view(popup(), "et_phone"));
    }
}
