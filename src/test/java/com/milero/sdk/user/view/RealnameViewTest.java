/*
 * Opens the real-name screen from AccountManager for a logged-in user. Unlike the after-login
 * dialog, this screen also asks for a phone number. It refuses one that is not 11 digits, then
 * verifies the user and sends the anti-addiction request.
 */
package com.milero.sdk.user.view;

import android.view.View;

import com.milero.game.AppTestSupport;
import com.milero.sdk.manager.AccountManager;

import org.junit.Test;

import static com.milero.sdk.account.FloatMenuTest.click;
import static com.milero.sdk.account.FloatMenuTest.type;
import static com.milero.sdk.account.FloatMenuTest.view;
import static com.milero.sdk.ui.RealNameTest.ADULT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RealnameViewTest extends AppTestSupport {

    @Test
    public void realnameViewChecksNameIdAndPhoneAndVerifies() throws Exception {
        login();
        AccountManager.get().showVerifyRealName(game);
        View view = next(game).getWindow().getDecorView();
        // In this screen the dialog's own layout part is hidden and the submit button is shown.
        assertEquals(View.GONE, view(view, "ll_realname_dialog").getVisibility());
        assertTrue(view(view, "submit").isShown());
        type(view, "reanname", "张三");
        type(view, "idcard", ADULT);
        type(view, "realphone", "123");
        click(view, "submit");
        waitFor(() -> "请输入11位的手机号".equals(toast()));
        // The pause keeps the second submit apart from the first, like the 500 ms wait the dialog
        // tests use.
        Thread.sleep(500);
        type(view, "realphone", "13812345678");
        click(view, "submit");
        waitFor(() -> AccountManager.get().getUser().getIs_idauth() == 1);
        waitFor(() -> backend.requests("anti_addiction").size() == 1);
    }
}
