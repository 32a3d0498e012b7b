/*
 * Tests the real-name dialog that opens after login. It covers the dialog's own checks on name and
 * ID, the backend's reject, pending and success answers, and the repeated query while a
 * verification is pending. It also covers the anti-addiction request and dialog that follow
 * success. Other test classes use submit and ADULT, and advanceUntil moves the main looper's clock
 * so delayed re-queries run without real waiting.
 */
package com.milero.sdk.ui;

import android.view.View;

import com.milero.game.AppTestSupport;
import com.milero.sdk.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RealNameTest extends AppTestSupport {
    /**
     * An ID the test backend accepts as an adult's; other tests verify users with it.
     */
    public static final String ADULT = "110101199001011234";

    /** Fills the shown real-name dialog and confirms, after the button's 500 ms click throttle. */
    public static void submit(String name, String id) throws InterruptedException {
        Thread.sleep(500);
        RealNameDialog.instance.realNameEdit.setText(name);
        RealNameDialog.instance.idCardEdit.setText(id);
        RealNameDialog.instance.confirmButton.performClick();
    }

    /** Advances the clock five seconds at a time (delayed re-queries) until the condition holds. */
    static void advanceUntil(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * The backend's own idauth value for the logged-in user: 1 after success and 2 while pending,
     * as the tests below assert.
     */
    int serverIdauth() {
        return backend.accounts().get(AccountManager.get().getUser().getUser_name()).isIdauth;
    }

    @Test
    public void dialogAfterLoginChecksTheInputAndVerifiesTheUser() throws Exception {
        login();
        assertTrue(RealNameDialog.isCurrentShowing());
        assertTrue(RealNameDialog.instance.confirmButton.isShown());
        assertEquals(View.GONE, RealNameDialog.instance.findViewByResName("ll_realname_view").getVisibility());
        submit("", ADULT);
        waitFor(() -> "请输入真实姓名".equals(toast()));
        submit("张三", "123");
        waitFor(() -> "请输入正确的身份证号码".equals(toast()));
        submit("张三", ADULT);
        waitFor(() -> "实名认证成功".equals(toast()));
        assertFalse(RealNameDialog.isCurrentShowing());
        // Client and backend must agree that the user is verified. An anti-addiction request
        // follows, and an adult gets no play-time dialog.
        assertEquals(1, AccountManager.get().getUser().getIs_idauth());
        assertEquals(1, serverIdauth());
        waitFor(() -> backend.requests("anti_addiction").size() == 1);
        assertNull(dialogTitled("防沉迷提醒"));
    }

    @Test
    public void idTheServerRejectsKeepsTheDialogOpen() throws Exception {
        login();
        // Dropping the first digit leaves a 17-character ID. The expected toast is the server's
        // refusal, the dialog stays open and the user stays unverified.
        submit("张三", ADULT.substring(1));
        waitFor(() -> "实名认证失败:姓名或身份证号码不正确".equals(toast()));
        assertTrue(RealNameDialog.isCurrentShowing());
        assertEquals(0, AccountManager.get().getUser().getIs_idauth());
    }

    @Test
    public void pendingVerificationIsQueriedAgainUntilItSucceeds() throws Exception {
        login();
        // Replacing the first two digits with 99 makes the backend answer pending. The dialog
        // closes, the server holds 2, and the SDK keeps querying until success.
        submit("张三", "99" + ADULT.substring(2));
        waitFor(() -> "正在查询认证，稍后会有提示".equals(toast()));
        assertFalse(RealNameDialog.isCurrentShowing());
        assertEquals(2, serverIdauth());
        advanceUntil(() -> "实名验证成功".equals(toast()));
        assertEquals(1, AccountManager.get().getUser().getIs_idauth());
        waitFor(() -> backend.requests("anti_addiction").size() == 1);
    }

    @Test
    public void userPendingAtLoginIsQueriedTheSameWay() {
        login();
        // The account is set to pending on the backend before the second login, so the SDK gets a
        // user with value 2 at login.
        backend.accounts().get(AccountManager.get().getUser().getUser_name()).isIdauth = 2;
        page().loginAndroidSdk();
        waitFor(() -> AccountManager.get().getUser() != null && AccountManager.get().getUser().getIs_idauth() == 2);
        advanceUntil(() -> "实名验证成功".equals(toast()));
        assertEquals(1, AccountManager.get().getUser().getIs_idauth());
        waitFor(() -> backend.requests("anti_addiction").size() == 1);
    }

    @Test
    public void minorOutOfPlayTimeGetsTheAntiAddictionDialogAfterVerifying() throws Exception {
        // Zero allowed minutes means a newly verified minor is out of play time at once.
        backend.settings.setProperty("minor_play_minutes", "0");
        login();
        submit("张三", "110101201501011234");
        waitFor(() -> dialogTitled("防沉迷提醒") != null);
        assertEquals("未成年人今日游戏时间已用完，请注意休息", text(dialogTitled("防沉迷提醒"), "content"));
    }
}
