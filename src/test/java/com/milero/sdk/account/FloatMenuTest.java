/*
 * Exercises the floating ball's menu and the windows it opens: the account header and item list,
 * binding and unbinding a phone with SMS codes, changing the password, real-name verification,
 * notices, the official account, customer service and switching accounts. The static helpers open
 * the menu by touch, find views by resource name in the latest popup, and click grid items by
 * title. Other tests reuse them. Each window action is followed by waitFor on a toast or on user
 * state, because the requests complete asynchronously.
 */
package com.milero.sdk.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.milero.game.AppTestSupport;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.floatview.MyFloatView;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatMenuTest extends AppTestSupport {
    /**
     * The one phone number used for binding, unbinding and password reset, so the codes the
     * backend stores can be looked up by it.
     */
    static final String PHONE = "13812345678";

    /** Taps the ball as a person would: the first tap brings it out from the edge, the second opens the menu. */
    public static View openMenu() {
        MyFloatView ball = SdkCore.get().mMyFloatView;
        for (int tap = 0; tap < 2; tap++) {
            // Each tap is a down and an up at x=10, y=300, close to the left edge where the ball
            // rests.
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
            // While x is negative the ball is still sliding out from the edge, so up to 100
            // main-looper tasks are run to let it finish before the next tap.
            for (int frame = 0; ball.layoutParams.x < 0 && frame < 100; frame++) {
                ShadowLooper.runMainLooperOneTask();
            }
        }
        return popup();
    }

    /** The content of the popup window shown last (the menu, or a window it opened). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static List<String> titles() {
        // Reads the titles straight from the menu's adapter, so they reflect the current page of
        // items, such as after check_view switches it.
        return Arrays.asList(FloatMenu.adapter.itemTitles);
    }

    /** Clicks the item with that title in the open menu. */
    public static void item(String title) {
        ((GridView) view(popup(), "activity_grid")).performItemClick(null, titles().indexOf(title), 0);
    }

    public static View view(View root, String name) {
        return root.findViewById(ResourceUtil.getId(RuntimeEnvironment.getApplication(), name));
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    public static void type(View root, String name, String text) {
        ((EditText) view(root, name)).setText(text);
    }

    public static void click(View root, String name) {
        view(root, name).performClick();
    }

    static String textOf(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    /** Asks for a code of that type; once the app has the answer (the button counts down), the code the stand-in stored. */
    String sendCode(View window, String type) {
        click(window, "codebutton");
        // Waiting for the disabled button ensures the code request has been answered before the
        // backend is asked for the stored code.
        waitFor(() -> !view(window, "codebutton").isEnabled());
        return backend.smsCode(PHONE, type);
    }

    /** Asks for a code of that type, types the code the stand-in stored and confirms. */
    void confirmWithCode(View window, String type) {
        type(window, "et_verifyvode", sendCode(window, type));
        click(window, "btn_enter");
    }

    void bindPhone(View window) {
        type(window, "et_phone", PHONE);
        confirmWithCode(window, "bind_phone");
        waitFor(() -> "绑定成功".equals(toast()));
    }

    @Test
    public void menuShowsTheAccountAndItemsFromTheUserState() {
        backend.settings.setProperty("config.floatview_customer", "1");
        login();
        View menu = openMenu();
        // The header shows the logged-in user's name and the SDK version string.
        assertEquals(AccountManager.get().getUser().getUser_name(), textOf(menu, "account"));
        assertEquals("v2.2.10", textOf(menu, "version"));
        assertEquals(List.of("修改密码", "绑定手机", "实名认证", "公告", "切换账号"), titles());
        // check_view switches the grid to the second set of items. Customer service appears there
        // because config.floatview_customer is 1.
        click(menu, "check_view");
        assertEquals(List.of("在线客服", "公众号"), titles());
        item("在线客服");
        // No QQ number is configured, so opening customer service only shows a toast.
        waitFor(() -> "未配置qq客服号码！".equals(toast()));
    }

    @Test
    public void unboundUserIsSentToBindThePhoneWhichUnbindsAgainWithItsCode() {
        login();
        openMenu();
        item("修改密码");
        // Changing the password needs a bound phone. For an unbound user it first asks to jump to
        // binding, and the right button opens the bind window.
        click(root(dialogTitled("确认跳转绑定手机？")), "right");
        View bind = popup();
        type(bind, "et_phone", PHONE);
        // Confirming before any code was requested gives the "未发送验证码" toast and binds nothing.
        click(bind, "btn_enter");
        waitFor(() -> "未发送验证码".equals(toast()));
        bindPhone(bind);
        UserInfo user = AccountManager.get().getUser();
        assertEquals(1, user.getIs_bindphone());
        assertEquals(PHONE, user.getUser_phone());

        openMenu();
        // Once the phone is bound, the menu offers "解绑手机" in place of "绑定手机".
        item("解绑手机");
        View unbind = popup();
        type(unbind, "et_phone", PHONE);
        confirmWithCode(unbind, "unbind_phone");
        waitFor(() -> "解除绑定成功".equals(toast()));
        assertEquals(0, user.getIs_bindphone());
        // Unbinding clears the phone to an empty string both in the local user object and in the
        // backend's account.
        assertEquals("", user.getUser_phone());
        assertEquals("", backend.accounts().get(user.getUser_name()).phone);
    }

    @Test
    public void wrongCodeOrAnotherPhoneLeavesTheBindingAsItWas() {
        login();
        openMenu();
        item("绑定手机");
        View bind = popup();
        type(bind, "et_phone", PHONE);
        String code = sendCode(bind, "bind_phone");
        // Appending a digit makes the code wrong, so the binding stays 0 until the stored code is
        // typed.
        type(bind, "et_verifyvode", code + "0");
        click(bind, "btn_enter");
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(0, AccountManager.get().getUser().getIs_bindphone());
        type(bind, "et_verifyvode", code);
        click(bind, "btn_enter");
        waitFor(() -> "绑定成功".equals(toast()));

        openMenu();
        item("解绑手机");
        View unbind = popup();
        // Another number has no bound account, so the code button only shows a toast and no code
        // is sent. Confirming afterwards reports "未发送验证码".
        type(unbind, "et_phone", "13900000000");
        click(unbind, "codebutton");
        waitFor(() -> "该手机号未绑定账号".equals(toast()));
        type(unbind, "et_verifyvode", "123456");
        click(unbind, "btn_enter");
        waitFor(() -> "未发送验证码".equals(toast()));
        assertEquals(PHONE, AccountManager.get().getUser().getUser_phone());
    }

    @Test
    public void boundUserChangesThePasswordWithACodeAndLogsInWithIt() {
        login();
        openMenu();
        item("绑定手机");
        bindPhone(popup());
        openMenu();
        item("修改密码");
        View reset = popup();
        // The bound phone is shown masked: the first three digits, five x, then the last three
        // (13812345678 becomes 138xxxxx678).
        assertEquals("138xxxxx678", textOf(reset, "phone"));
        type(reset, "et_password", "newpass88");
        confirmWithCode(reset, "reset_passwd");
        waitFor(() -> "修改成功".equals(toast()));
        boolean[] loggedIn = {false};
        // Logging in again with the new password proves the backend stored it; the callback sets
        // the flag on success.
        LoginHelper.getInstance().login(game, AccountManager.get().getUser().getUser_name(), "newpass88", ok -> loggedIn[0] = ok);
        waitFor(() -> loggedIn[0]);
    }

    @Test
    public void realNameWindowVerifiesTheUser() {
        login();
        openMenu();
        item("实名认证");
        View window = popup();
        type(window, "et_realname", "张三");
        type(window, "et_idcard", "110101199001011234");
        click(window, "btn_confirm");
        waitFor(() -> "实名认证成功".equals(toast()));
        assertEquals(1, AccountManager.get().getUser().getIs_idauth());
        // The verified flag is set both on the local user and in the backend's account.
        assertEquals(1, backend.accounts().get(AccountManager.get().getUser().getUser_name()).isIdauth);
    }

    @Test
    public void announcementOfficialAccountAndCustomerServiceShowWhatTheConfigHolds() {
        backend.settings.setProperty("config.floatview_customer", "1");
        backend.settings.setProperty("config.qq_customer", "12345");
        backend.settings.setProperty("config.wx_account_name", "示例号");
        // A notice of another game after this game's leaves this game's in place
        backend.settings.setProperty("notice.2.game_id", "2002");
        backend.settings.setProperty("notice.2.title", "另一个游戏的公告");
        backend.settings.setProperty("notice.2.content", "另一个游戏");
        login();
        openMenu();
        item("公告");
        assertEquals("欢迎来到游戏，祝您游戏愉快！", text(dialogTitled("游戏公告"), "content"));

        // check_view switches to the second item set before each of these items is chosen.
        click(openMenu(), "check_view");
        item("公众号");
        View wx = popup();
        assertEquals("示例号", textOf(wx, "text2"));
        click(wx, "btn_copy");
        ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
        // The copy button puts the account name on the clipboard and shows the "复制提醒" dialog.
        assertEquals("示例号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(dialogTitled("复制提醒"));

        click(openMenu(), "check_view");
        item("在线客服");
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The QQ number from config.qq_customer becomes the uin of the chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", chat.getDataString());

        // No app on the device opens the chat
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(openMenu(), "check_view");
        item("在线客服");
        waitFor(() -> "打开客服失败".equals(toast()));
    }

    @Test
    public void switchAccountConfirmsAndLogsOut() {
        login();
        openMenu();
        item("切换账号");
        click(root(dialogTitled("切换账号")), "right");
        // Logging out tells the page by loading a javascript: URL into it, then clears the user.
        waitFor(() -> "javascript:YpUtil.onLogout()".equals(pageUrl()));
        assertNull(AccountManager.get().getUser());
        assertTrue(!SdkCore.get().isLogin());
    }
}
