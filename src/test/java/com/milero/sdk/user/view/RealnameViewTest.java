package com.milero.sdk.user.view;

import android.app.Activity;

import com.milero.game.AppTestSupport;
import com.milero.sdk.manager.AccountManager;

import org.junit.Test;

import static com.milero.sdk.account.FloatMenuTest.click;
import static com.milero.sdk.account.FloatMenuTest.type;
import static com.milero.sdk.ui.RealNameTest.ADULT;

public class RealnameViewTest extends AppTestSupport {

    @Test
    public void realnameViewChecksNameIdAndPhoneAndVerifies() throws Exception {
        login();
        AccountManager.get().showVerifyRealName(game);
        android.view.View view = next(game).getWindow().getDecorView();
        type(view, "reanname", "张三");
        type(view, "idcard", ADULT);
        type(view, "realphone", "123");
        click(view, "submit");
        waitFor(() -> "请输入11位的手机号".equals(toast()));
        Thread.sleep(500);
        type(view, "realphone", "13812345678");
        click(view, "submit");
        waitFor(() -> AccountManager.get().getUser().getIs_idauth() == 1);
        waitFor(() -> backend.requests("anti_addiction").size() == 1);
    }
}
