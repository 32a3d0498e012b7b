/*
 * Covers the pay flow from the page's pay call to the order's final state. A role must be entered
 * first. The anti-addiction check runs before the pay page opens. Orders are saved to the local
 * order table and checked against the backend on a timer after the pay page closes and at
 * start-up. Tests advance main-looper time to reach each scheduled check and write the order table
 * directly to simulate orders left by an earlier run.
 */
package com.milero.sdk.pay;

import com.bytedance.applog.AppLog;
import com.milero.backend.BackendStub;
import com.milero.game.AppTestSupport;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.db.BaseDao;
import com.milero.sdk.db.OrderDao;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.request.AliveRequest;
import com.milero.sdk.services.GameTimeService;
import com.milero.sdk.ui.RealNameDialog;
import com.milero.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestSupport {

    private void enterServer() {
        page().enterServerAndroidSdk("r1", "剑客", "3", "s1", "一区");
        // Idling the looper lets the role be stored before a pay call needs it.
        ShadowLooper.idleMainLooper();
    }

    /** The page pays; waits for the pay page the game screen opens and creates it. */
    private PayWebViewActivity pay(String money, String orderId) {
        page().payAndroidSdk(money, orderId, "金币", "p1", "s1", "ext");
        // The pay page is started only after the anti-addiction request returns, so the test waits
        // for the started intent.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return (PayWebViewActivity) next(game);
    }

    /** The URL as a WebView would fetch it; the stand-in's status code. */
    private static int open(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private static String loadedUrl(PayWebViewActivity pay) {
        return shadowOf(pay.webView).getLastLoadedUrl();
    }

    @Test
    public void payNeedsARoleThenOpensThePayPageForTheOrder() throws Exception {
        backend.settings.setProperty("config.pay_refer", "http://pay.refer.example");
        login();
        page().payAndroidSdk("6", "cp1", "金币", "p1", "s1", "ext");
        ShadowLooper.idleMainLooper();
        assertEquals("请在Payinfo设置角色id", toast());
        enterServer();
        PayWebViewActivity pay = pay("6", "cp1");
        assertEquals(1, backend.requests("anti_addiction").size());
        // The money string "6" reaches the anti-addiction request as the number 6.0.
        assertEquals("6.0", String.valueOf(backend.requests("anti_addiction").get(0).get("money")));
        assertTrue(loadedUrl(pay).startsWith(backend.baseUrl() + "/pay/open.php?"));
        assertTrue(loadedUrl(pay).contains("game_order_id=cp1"));
        assertEquals("http://pay.refer.example", shadowOf(pay.webView).getLastAdditionalHttpHeaders().get("Referer"));
        // Fetching the URL is what creates the order on the backend, as a WebView would when
        // loading it.
        assertEquals(200, open(loadedUrl(pay)));
        assertTrue(backend.orders().containsKey("cp1"));
    }

    @Test
    public void afterAFollowedLinkBackGoesBackAPageAndAlertsAreAnswered() {
        login();
        enterServer();
        PayWebViewActivity pay = pay("6", "cp7");
        // The page has followed a link
        shadowOf(pay.webView).pushEntryToHistory(loadedUrl(pay));
        shadowOf(pay.webView).pushEntryToHistory(backend.baseUrl() + "/page/bank.html");
        pressBack(pay);
        assertEquals(1, shadowOf(pay.webView).getGoBackInvocations());
        assertFalse(pay.isFinishing());
        assertTrue(alertAnswered(pay.webView));
    }

    @Test
    public void aMinorOverThePayLimitGetsTheAntiAddictionDialogAndNoPayPage() {
        login();
        RealNameDialog form = RealNameDialog.instance;
        form.realNameEdit.setText("张小明");
        // An id number with a 2015 birth date makes the verified user a minor.
        form.idCardEdit.setText("110101201501010011");
        form.confirmButton.performClick();
        waitFor(() -> AccountManager.get().getUser().getIs_idauth() == 1);
        enterServer();
        page().payAndroidSdk("100", "cp2", "金币", "p1", "s1", "ext");
        waitFor(() -> dialogTitled("防沉迷提醒") != null);
        // 100 is over the 50 limit for a minor's single payment, so the dialog shows and no pay
        // page starts.
        assertEquals("未成年人单笔充值不能超过50元", text(dialogTitled("防沉迷提醒"), "content"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payIdAuthAsksAnUnverifiedUserForTheRealNameFirst() {
        backend.settings.setProperty("config.pay_id_auth", "1");
        login();
        enterServer();
        page().payAndroidSdk("6", "cp3", "金币", "p1", "s1", "ext");
        ShadowLooper.idleMainLooper();
        assertTrue(RealNameDialog.isCurrentShowing());
        assertEquals("根据国家相关法规，在充值前需要您进行实名认证", RealNameDialog.instance.tipsView.getText().toString());
        // With pay_id_auth on, an unverified user gets the real-name form before any
        // anti-addiction request.
        assertTrue(backend.requests("anti_addiction").isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void leavingThePayPageChecksTheOrderUntilItIsPaid() throws Exception {
        backend.settings.setProperty("config.jrtt_report_money_limit", "6");
        login();
        enterServer();
        AppLog.records.clear();
        List<String> calls = holdListener();
        PayWebViewActivity pay = pay("6", "cp4");
        open(loadedUrl(pay));
        // Money 6 meets the report limit of 6, so the order is saved, with status 1 while unpaid.
        assertEquals(1, OrderDao.getInstance().getOrder("cp4").status);
        pay.findViewById(ResourceUtil.getId(pay, "close")).performClick();
        assertTrue(pay.isFinishing());
        // Closing the pay page schedules the first check 15 seconds later: none after 14 seconds,
        // one after the 15th.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(backend.requests("pay_check").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> backend.requests("pay_check").size() == 1);
        backend.markPaid("cp4");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // After the backend marks the order paid, later checks set its status to 1000 and report
        // success to the listener.
        waitFor(() -> OrderDao.getInstance().getOrder("cp4").status == 1000);
        assertTrue(calls.contains("onPay CODE_SUCCESS cp4"));
        assertTrue(AppLog.records.contains("purchase,gift,金币,p1,1,empty,¥,true,6"));
    }

    @Test
    public void anOrderBelowTheReportLimitIsNotRecorded() {
        backend.settings.setProperty("config.jrtt_report_money_limit", "6");
        login();
        enterServer();
        pay("5", "cp5");
        // 5 is below the limit of 6, so the order is never saved locally.
        assertFalse(OrderDao.getInstance().hasOrder("cp5"));
    }

    /** A pending order saved by an earlier run, created that many seconds ago, tried that many times. */
    private void pendingOrder(String orderId, int ageSeconds, int retry) {
        OrderDao.OrderRecord record = new OrderDao.OrderRecord();
        record.setOrderId(orderId);
        record.setMoney(6);
        OrderDao.getInstance().saveOrder(record);
        // saveOrder stamps the current time; subtracting ageSeconds from createtime ages the
        // record, and retry sets how often it has been tried.
        BaseDao.database.execSQL("update tab_order set createtime=createtime-?, retry=? where order_id=?",
                new Object[]{ageSeconds, retry, orderId});
    }

    @Test
    public void atStartAnOrderOlderThanADayFailsWithoutARequest() {
        // 86400 seconds is one day; ten more makes the order too old, so it is marked failed (-1)
        // without any check request.
        pendingOrder("old1", 24 * 60 * 60 + 10, 0);
        startGame();
        assertEquals(-1, OrderDao.getInstance().getOrder("old1").status);
        assertTrue(backend.requests("pay_check").isEmpty());
    }

    @Test
    public void atStartANewerUnpaidOrderIsCheckedAndBacksOffByItsRetryCount() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("app_id", "1001");
        query.put("game_order_id", "new1");
        query.put("money", "6");
        query.put("time", System.currentTimeMillis() / 1000);
        String sign = BackendStub.sign(query, "wqjy-app-key");
        // Opening the signed pay URL creates the order on the backend unpaid, so the start-up
        // check finds it there.
        open(backend.baseUrl() + "/pay/open.php?app_id=1001&game_order_id=new1&money=6&time=" + query.get("time") + "&sign=" + sign);
        pendingOrder("new1", 60 * 60, 3);
        startGame();
        waitFor(() -> SdkCore.get().getHandler().hasMessages(SdkCore.HANDLER_CODE_SHOW_CHECK_ORDER));
        // The start-up check raised retry from 3 to 4 and left the status at 1 because the order
        // is unpaid.
        assertEquals(4, OrderDao.getInstance().getOrder("new1").retry);
        assertEquals(1, OrderDao.getInstance().getOrder("new1").status);
        // The next check follows 540 seconds later: still one request after 539, two after 540.
        ShadowLooper.idleMainLooper(539, TimeUnit.SECONDS);
        assertEquals(1, backend.requests("pay_check").size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> backend.requests("pay_check").size() == 2);
    }

    @Test
    public void atStartAnOrderTheBillingDoesNotKnowIsMarkedFailed() {
        pendingOrder("gone1", 60, 0);
        startGame();
        // The backend does not know the order, so one check marks it failed and raises retry from
        // 0 to 1.
        waitFor(() -> OrderDao.getInstance().getOrder("gone1").status == -1);
        assertEquals(1, OrderDao.getInstance().getOrder("gone1").retry);
    }

    @Test
    public void finishPayClosesThePayPageWhenTheKeepAliveAnswersIdentityExpired() {
        backend.settings.setProperty("config.id_auth", "0");
        login();
        enterServer();
        PayWebViewActivity pay = pay("6", "cp6");
        backend.markExpired(AccountManager.get().getUser().getUser_name());
        // The keep-alive reply for an expired identity shows the anti-addiction dialog and closes
        // the open pay page.
        AliveRequest.sendAlive(Robolectric.setupService(GameTimeService.class));
        waitFor(() -> dialogTitled("防沉迷提醒") != null);
        assertTrue(pay.isFinishing());
    }
}
