/*
 * Tests the YPSdk helpers a channel build calls: creating an order through the backend and passing
 * the result to requestOrderResult, posting a channel login to the backend, and a privacy page
 * whose buttons reach the caller's ActionCallback. The order test replaces YPSdk.masterSDK with a
 * subclass that records each result. The privacy test presses the page's JavaScript interface from
 * a separate thread, as the WebView would, then checks that the callbacks ran on the main thread.
 */
package com.yp.platform;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.platform.sdk.YPSdk;
import com.milero.game.AppTestSupport;
import com.milero.sdk.cp.Payinfo;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.ui.ActionCallback;
import com.milero.sdk.user.UserPrivateProtocolWebViewActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlatformHelpersTest extends AppTestSupport {

    @Test
    public void requestOrderFromYPHandsTheCreatedOrderOrARefusalToRequestOrderResult() {
        List<String> results = new ArrayList<>();
        YPSdk.masterSDK = new YPSdk() {
            @Override
            public void requestOrderResult(String requestId, String orderId, JSONObject extend) {
                // Each result becomes one string, with null standing for a missing extend object.
                results.add(requestId + " " + orderId + " " + (extend == null ? null : extend.getString("app_order_id")));
            }
        };
        login();
        Payinfo info = new Payinfo();
        info.setCpOrderId("cp9");
        info.setAmount(6);
        info.setServerId("s1");
        info.setRoleLevel(7);
        YPSdk.get().requestOrderFromYP(info, new HashMap<>());
        waitFor(() -> results.size() == 1);
        // The role level from the pay info reaches the create-order request.
        assertEquals(7, backend.requests("yp_create_order").get(0).get("role_level"));
        Object requestId = backend.requests("yp_create_order").get(0).get("request_id");
        assertEquals(requestId + " " + backend.orders().get("cp9").orderId + " cp9", results.get(0));
        // The same CP order id is refused the second time: request id -1, an empty order id (hence
        // the double space) and no extend.
        YPSdk.get().requestOrderFromYP(info, new HashMap<>());
        waitFor(() -> results.size() == 2);
        assertEquals("-1  null", results.get(1));
        // With the backend stopped, the failure is reported the same way.
        backend.stop();
        YPSdk.get().requestOrderFromYP(info, new HashMap<>());
        waitFor(() -> results.size() == 3);
        assertEquals("-1  null", results.get(2));
    }

    @Test
    public void loginToYPPostsASignedChannelLoginThatTheServerAnswers() {
        startGame();
        List<JSONObject> answers = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "u77");
        YPSdk.get().loginToYP(params, new HttpListener() {
            public void onSucceed(int code, String tag, String result) {
                answers.add(JSON.parseObject(result));
            }

            public void onFailed(int code, String error) {
            }
        });
        waitFor(() -> !answers.isEmpty());
        assertEquals(0, answers.get(0).getIntValue("ret"));
        // The backend answers with a user name built from the given uid.
        assertEquals("ch0_u77", answers.get(0).getJSONObject("data").getString("user_name"));
    }

    private UserPrivateProtocolWebViewActivity openProtocol(List<String> actions) {
        YPSdk.get().showPrivateProtocol(new ActionCallback() {
            public void onPrimaryAction() {
                // Records whether the callback ran on the main thread, so a call left on the
                // bridge thread shows up in the list.
                actions.add(Looper.getMainLooper().isCurrentThread() ? "agree" : "agree off the UI thread");
            }

            public void onSecondaryAction() {
                actions.add(Looper.getMainLooper().isCurrentThread() ? "disagree" : "disagree off the UI thread");
            }
        });
        return (UserPrivateProtocolWebViewActivity) next(game);
    }

    /** The page's button: calls YpProtocol.agree() or disagree() as its JS would, on the WebView's bridge thread. */
    private static void press(Activity page, String action) throws Exception {
        Object protocol = shadowOf(((UserPrivateProtocolWebViewActivity) page).webView).getJavascriptInterface("YpProtocol");
        Method method = protocol.getClass().getMethod(action);
        method.setAccessible(true);
        // A call from its own thread matches a JavaScript interface call. Joining the thread and
        // then idling the main looper runs whatever the interface posted to the UI thread.
        Thread bridge = new Thread(() -> {
            try {
                method.invoke(protocol);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showPrivateProtocolOpensThePrivacyPageWhoseButtonsCallTheCallback() throws Exception {
        startGame();
        List<String> actions = new ArrayList<>();
        UserPrivateProtocolWebViewActivity page = openProtocol(actions);
        WebView webView = page.webView;
        assertEquals("file:///android_asset/yp_protocol.html", shadowOf(webView).getLastLoadedUrl());
        press(page, "agree");
        // Agreeing closes the page, so a second page is opened for disagree.
        assertTrue(page.isFinishing());
        press(openProtocol(actions), "disagree");
        // Both callbacks ran on the main thread, in order.
        assertEquals("[agree, disagree]", actions.toString());
    }
}
