/*
 * Exercises the account screens the SDK opens for login: quick and phone registration, login with
 * saved or typed accounts, the saved-account drop-down, password reset by SMS code, logout,
 * cancel, and the welcome popup after automatic login. Each test starts the game, asks the page to
 * log in and works on the view the UserActivity currently shows, finding widgets by resource name.
 * A login counts as successful only when the page receives the exact onLogin call with the
 * backend's user id and session id. Saved accounts go both into the backend and into the device's
 * account store, so automatic login can use them.
 */
package com.milero.sdk.user;

import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.backend.BackendStub;
import com.milero.game.AppTestSupport;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.db.BaseDao;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.login.LoginSuccessPopup;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.util.DecryptUtil;
import com.milero.sdk.view.TextViewWithLine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestSupport {

    /** The page asks for login; the account screen it opens. */
    private UserActivity openLogin() {
        // Idling the main looper lets the login request start the account activity before it is
        // taken from the game activity's started intents.
        page().loginAndroidSdk();
        ShadowLooper.idleMainLooper();
        return (UserActivity) next(game);
    }

    private static UserBaseView shown(UserActivity user) {
        // getOrCreateView with the current view type gives the view on screen, which changes after
        // switches such as phone register or password reset.
        return user.getOrCreateView(user.currentViewType);
    }

    /** A tap on the named view, after the views' 500 ms double-tap guard has passed. */
    private static void tap(UserBaseView view, String name) {
        // Clearing lastClickTime defeats the guard, so taps in quick succession still register.
        view.lastClickTime = 0;
        view.findViewByName(name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(UserBaseView view, String name, String text) {
        ((TextView) view.findViewByName(name)).setText(text);
    }

    private static String text(UserBaseView view, String name) {
        return ((TextView) view.findViewByName(name)).getText().toString();
    }

    /** An account the stand-in knows and this device has saved from an earlier login. */
    private void saved(String name, String password) {
        BackendStub.Account account = backend.addAccount(name, password);
        // The account is also stored on the device, so a login request finds it and logs in by
        // itself.
        AccountManager.get().saveAccount(account.userId, name, password, "0", name, 0);
    }

    private void waitForLogin(String name) {
        waitFor(() -> pageUrl().startsWith("javascript:YpUtil.onLogin"));
        BackendStub.Account account = backend.accounts().get(name);
        // The page must be called with exactly this account's user id and session id, not with
        // just any onLogin.
        assertEquals("javascript:YpUtil.onLogin('" + account.userId + "','" + account.sessionId + "')", pageUrl());
    }

    @Test
    public void quickRegisterLogsInSavesScreenshotAndAccount() {
        startGame();
        UserActivity user = openLogin();
        UserBaseView view = shown(user);
        assertEquals(ViewType.RegisterQuickView, view.getViewType());
        String name = text(view, "et_account"), password = text(view, "et_password");
        // Quick registration prefills a generated account name and an eight-digit password.
        assertTrue(password.matches("\\d{8}"));
        // The agreement box starts ticked, so this first tap unticks it. The enter that follows
        // must be refused, with the tip shown and no account created.
        tap(view, "cb_select");
        tap(view, "btn_enter");
        assertEquals(View.VISIBLE, view.findViewByName("protocol_tips").getVisibility());
        assertEquals("请勾选同意用户协议", toast());
        assertTrue(backend.accounts().isEmpty());
        tap(view, "cb_select");
        tap(view, "btn_enter");
        waitForLogin(name);
        assertTrue(user.isFinishing());
        // A successful quick registration leaves exactly one file in the app's pictures directory.
        assertEquals(1, user.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        Cursor row = BaseDao.database.rawQuery("select strName, pss from tab_account", null);
        assertTrue(row.moveToFirst());
        assertEquals(name, row.getString(0));
        // The stored password differs from the typed one but decrypts back to it.
        assertNotEquals(password, row.getString(1));
        assertEquals(password, DecryptUtil.decrypt(row.getString(1)));
        row.close();
    }

    @Test
    public void savedAccountLogsInByItselfWithWelcome() {
        startGame();
        saved("olduser", "secret1");
        page().loginAndroidSdk();
        waitForLogin("olduser");
        ShadowLooper.idleMainLooper();
        // No account screen is started when a saved account logs in by itself.
        assertNull(shadowOf(game).getNextStartedActivity());
        LoginSuccessPopup welcome = LoginHelper.getInstance().dialog;
        assertTrue(welcome.popupWindow.isShowing());
        assertEquals("olduser", ((TextView) welcome.contentView.findViewById(welcome.getId("name"))).getText().toString());
        // The welcome popup shows the account name and is gone after four seconds of clock time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(welcome.popupWindow.isShowing());
    }

    @Test
    public void refusedSavedPasswordOpensLoginView() {
        startGame();
        saved("olduser", "secret1");
        // Changing the backend password makes the saved credentials fail, so the SDK shows the
        // error and falls back to the login view.
        backend.accounts().get("olduser").password = "changed";
        page().loginAndroidSdk();
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertEquals(ViewType.LoginView, shown((UserActivity) next(game)).getViewType());
    }

    @Test
    public void loginViewChecksFieldsAndLogsIn() {
        startGame();
        saved("olduser", "secret1");
        // Logging out first stops automatic login, so the next request opens the login view
        // prefilled with the saved account.
        page().logoutAndroidSdk();
        UserBaseView view = shown(openLogin());
        assertEquals("olduser", text(view, "et_account"));
        type(view, "et_account", "");
        tap(view, "btn_enter");
        assertEquals("请输入账号或手机号", toast());
        type(view, "et_account", "olduser");
        // Five characters fail the 6 to 32 length check locally; wrong12 passes that check and is
        // then refused by the backend.
        type(view, "et_password", "12345");
        tap(view, "btn_enter");
        assertEquals("请输入6~32位密码", toast());
        type(view, "et_password", "wrong12");
        tap(view, "btn_enter");
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(view, "et_password", "secret1");
        tap(view, "btn_enter");
        waitForLogin("olduser");
        assertTrue(((UserActivity) view.getContext()).isFinishing());
    }

    @Test
    public void dropDownListsSavedAccountsAndFillsTheChosenOne() {
        startGame();
        saved("first1", "secret1");
        saved("second", "secret2");
        page().logoutAndroidSdk();
        UserBaseView view = shown(openLogin());
        tap(view, "iv_pulldown_icon");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(view.getIdByName("lv_account_list"));
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the account already in the field, so the other one is picked. The popup must
        // then close with both fields filled from the picked account.
        assertEquals(text(view, "et_account"), list.getAdapter().getItem(0));
        String picked = (String) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        assertEquals(picked, text(view, "et_account"));
        assertEquals("first1".equals(picked) ? "secret1" : "secret2", text(view, "et_password"));
        assertFalse(popup.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theRegisterScreensLineTakesItsSizesInPixels() {
        TextViewWithLine text = new TextViewWithLine(RuntimeEnvironment.getApplication());
        // Under xhdpi one dp is two pixels, so sizes taken as dp would come out as 6 and 12.
        // Getting 3 and 6 shows the sizes are applied as pixels.
        text.applyLineLayout(3, 6);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) text.lineView.getLayoutParams();
        assertEquals(3, params.height);
        assertEquals(6, params.topMargin);
    }

    @Test
    public void phoneRegisterWithTheSmsCode() {
        startGame();
        UserActivity user = openLogin();
        tap(shown(user), "tv_phone_register");
        UserBaseView view = shown(user);
        assertEquals(ViewType.RegisterPhoneView, view.getViewType());
        type(view, "et_phone", "13800000001");
        tap(view, "btn_find_account_pas");
        // Once a code is sent, the send button counts down and stays disabled.
        waitFor(() -> text(view, "btn_find_account_pas").startsWith("重新发送 ("));
        assertFalse(view.findViewByName("btn_find_account_pas").isEnabled());
        type(view, "et_passwd", "phonepw1");
        // Picks whichever of two codes is not the one the backend sent, so the first attempt
        // always uses a wrong code.
        type(view, "et_verifyvode", "000000".equals(backend.smsCode("13800000001", "register")) ? "111111" : "000000");
        tap(view, "btn_register");
        waitFor(() -> "验证码错误".equals(toast()));
        type(view, "et_verifyvode", backend.smsCode("13800000001", "register"));
        tap(view, "btn_register");
        waitForLogin("13800000001");
        assertTrue(user.isFinishing());
    }

    @Test
    public void findPasswordResetsWithTheCode() {
        startGame();
        saved("13800000002", "oldpass1");
        page().logoutAndroidSdk();
        UserActivity user = openLogin();
        tap(shown(user), "btn_find_account_pas");
        UserBaseView view = shown(user);
        assertEquals(ViewType.FindPasswordView, view.getViewType());
        type(view, "et_account", "13800000002");
        tap(view, "btn_find_account_pas");
        waitFor(() -> !view.findViewByName("btn_find_account_pas").isEnabled());
        type(view, "et_password", "newpass1");
        type(view, "et_verifyvode", backend.smsCode("13800000002", "reset_passwd"));
        tap(view, "btn_enter");
        waitFor(() -> "修改成功".equals(toast()));
        // A successful reset returns to the login view, where the old password is refused and the
        // new one works.
        UserBaseView login = shown(user);
        assertEquals(ViewType.LoginView, login.getViewType());
        type(login, "et_account", "13800000002");
        type(login, "et_password", "oldpass1");
        tap(login, "btn_enter");
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(login, "et_password", "newpass1");
        tap(login, "btn_enter");
        waitForLogin("13800000002");
    }

    @Test
    public void logoutTellsThePageAndNextLoginShowsLoginView() {
        startGame();
        saved("olduser", "secret1");
        page().loginAndroidSdk();
        waitForLogin("olduser");
        page().logoutAndroidSdk();
        ShadowLooper.idleMainLooper();
        // Logout clears the user and the login state. The next login opens the login view instead
        // of logging in by itself.
        assertEquals("javascript:YpUtil.onLogout()", pageUrl());
        assertNull(AccountManager.get().getUser());
        assertFalse(SdkCore.get().isLogin());
        assertEquals(ViewType.LoginView, shown(openLogin()).getViewType());
    }

    @Test
    public void backKeyOnAnAccountScreenCancelsLogin() {
        startGame();
        UserActivity user = openLogin();
        user.onBackPressed();
        assertTrue(user.isFinishing());
        // The cancel shows up only in the SDK's log tag.
        assertTrue(ShadowLog.getLogsForTag("ypsdk").stream().anyMatch(log -> "登录取消".equals(log.msg)));
    }

    @Test
    public void quickRegisterRefusedOrUnansweredKeepsTheScreen() {
        startGame();
        backend.addAccount("taken1", "secret1");
        UserActivity user = openLogin();
        UserBaseView view = shown(user);
        type(view, "et_account", "taken1");
        tap(view, "btn_enter");
        waitFor(() -> "账号已存在".equals(toast()));
        // With the backend stopped the request fails. The screen stays open with the refresh link
        // shown, and nothing is saved.
        backend.stop();
        tap(view, "btn_enter");
        waitFor(() -> ShadowToast.showedToast("请求失败"));
        assertEquals(View.VISIBLE, view.findViewByName("tv_refresh_account").getVisibility());
        assertFalse(user.isFinishing());
        assertTrue(AccountManager.get().getAccounts().isEmpty());
    }

    @Test
    public void codeButtonSendsOnlyForAValidNewPhoneAndCountsDown() {
        startGame();
        backend.addAccount("13800000003", "secret1");
        UserActivity user = openLogin();
        tap(shown(user), "tv_phone_register");
        UserBaseView view = shown(user);
        type(view, "et_phone", "1380000");
        tap(view, "btn_find_account_pas");
        // A seven-digit number is refused locally and a registered one by the backend; in both
        // cases no countdown starts.
        assertEquals("请输入11位的手机号", toast());
        type(view, "et_phone", "13800000003");
        tap(view, "btn_find_account_pas");
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertEquals("发送验证码", text(view, "btn_find_account_pas"));
        type(view, "et_passwd", "phonepw1");
        type(view, "et_verifyvode", "123456");
        tap(view, "btn_register");
        // Registering with a typed code is refused until a code has been sent.
        assertEquals("未发送验证码成功", toast());
        type(view, "et_phone", "13800000004");
        tap(view, "btn_find_account_pas");
        // The countdown starts at 59 seconds. After sixty seconds of clock time the button reads
        // resend without a count and is enabled again.
        waitFor(() -> "重新发送 (59S)".equals(text(view, "btn_find_account_pas")));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新发送", text(view, "btn_find_account_pas"));
        assertTrue(view.findViewByName("btn_find_account_pas").isEnabled());
    }

    @Test
    public void welcomePopupSwitchLogsOut() {
        startGame();
        saved("olduser", "secret1");
        page().loginAndroidSdk();
        waitForLogin("olduser");
        ShadowLooper.idleMainLooper();
        LoginSuccessPopup welcome = LoginHelper.getInstance().dialog;
        // The switch button on the welcome popup logs out and closes the popup.
        welcome.contentView.findViewById(welcome.getId("swit")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:YpUtil.onLogout()", pageUrl());
        assertFalse(welcome.popupWindow.isShowing());
        assertNull(AccountManager.get().getUser());
    }
}
