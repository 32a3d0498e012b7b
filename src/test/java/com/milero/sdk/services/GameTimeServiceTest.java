/*
 * Drives the game-time service through the test page and the test backend. Entering a server must
 * store the role, start the service's timer binder and report the role and an online state. The
 * keep-alive request the timer sends must open the real-name, play-time and expired-identity
 * dialogs as the backend answers. keepAlive sends that request at once, so no ten-minute wait is
 * needed.
 */
package com.milero.sdk.services;

import com.milero.game.AppTestSupport;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.request.AliveRequest;
import com.milero.sdk.ui.RealNameDialog;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static com.milero.sdk.ui.RealNameTest.ADULT;
import static com.milero.sdk.ui.RealNameTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

public class GameTimeServiceTest extends AppTestSupport {

    /**
     * Returns only once timerControl is set, because the tests cast it to the binder right after.
     */
    void enterServer() {
        page().enterServerAndroidSdk("r1", "张三", "5", "s1", "一服");
        waitFor(() -> SdkCore.get().timerControl != null);
    }

    /** What the service's timer runs every ten minutes: the keep-alive request. */
    static void keepAlive() throws Exception {
        // The binder is an inner class of GameTimeService, so its enclosing service is read by
        // reflection from the outer-reference field and passed to sendAlive.
        Field service = GameTimeService.TimerBinder.class.getDeclaredField("this$0");
        service.setAccessible(true);
        AliveRequest.sendAlive((GameTimeService) service.get(SdkCore.get().timerControl));
    }

    @Test
    public void enterServerHoldsTheRoleStartsTheTimerAndReportsOnlineAndOffline() throws Exception {
        login();
        submit("张三", ADULT);
        waitFor(() -> "实名认证成功".equals(toast()));
        enterServer();
        assertEquals("r1", SdkCore.get().getRole().getRoleId());
        GameTimeService.TimerBinder binder = (GameTimeService.TimerBinder) SdkCore.get().timerControl;
        // Kept so the test can show below that a second start replaces this timer instead of
        // reusing it.
        Timer first = binder.timer;
        assertNotNull(first);
        // Another start, as the game screen's onStart, cancels the running timer for its new one
        SdkCore.get().onStart();
        assertNotSame(first, binder.timer);
        // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
        // timer, so this proves the first timer was cancelled and not just dropped.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
        // State 1 here and state 0 after logout are the online and offline reports.
        waitFor(() -> backend.reports().size() == 1 && backend.states().size() == 1);
        assertEquals("一服", backend.reports().get(0).get("server_name"));
        assertEquals(5, backend.reports().get(0).get("role_level"));
        assertEquals(1, backend.states().get(0).get("state"));
        page().upgradeAndroidSdk(6);
        waitFor(() -> SdkCore.get().getRole().getRoleLevel() == 6);
        page().logoutAndroidSdk();
        waitFor(() -> backend.states().size() == 2);
        assertEquals(0, backend.states().get(1).get("state"));
    }

    @Test
    public void keepAliveAnswersLeadToTheirDialogs() throws Exception {
        // With forced verification off, the login's real-name dialog can be cancelled, and an
        // unverified user enters the server.
        backend.settings.setProperty("config.force_id_auth", "0");
        login();
        RealNameDialog.instance.cancelButton.performClick();
        enterServer();
        // The unverified user's keep-alive reopens the real-name dialog, and its cancel button now
        // logs out.
        keepAlive();
        waitFor(() -> RealNameDialog.isCurrentShowing());
        assertEquals("请先完成实名认证", RealNameDialog.instance.tipsView.getText().toString());
        assertEquals("退出登录", RealNameDialog.instance.cancelButton.getText().toString());
        // A minor: the keep-alive above and the next one count 2 x 10 minutes of play.
        backend.settings.setProperty("minor_play_minutes", "20");
        submit("张三", "110101201501011234");
        waitFor(() -> "实名认证成功".equals(toast()));
        waitFor(() -> backend.requests("anti_addiction").size() == 1);

        keepAlive();
        waitFor(() -> dialog() != null && dialog().isShowing() && "未成年人今日游戏时间已用完，请注意休息".equals(text(dialog(), "content")));
        // An expired identity on the backend makes the next keep-alive answer with the expired
        // dialog instead of the play-time one.
        backend.markExpired(AccountManager.get().getUser().getUser_name());
        keepAlive();
        waitFor(() -> "身份信息已过期".equals(text(dialog(), "content")));
        assertEquals("防沉迷提醒", text(dialog(), "title"));
        // Confirming the expired dialog logs the page out.
        dialog().findViewById(com.milero.sdk.util.ResourceUtil.getId(game, "ok")).performClick();
        waitFor(() -> "javascript:YpUtil.onLogout()".equals(pageUrl()));
        waitFor(() -> backend.states().size() == 1);
    }
}
