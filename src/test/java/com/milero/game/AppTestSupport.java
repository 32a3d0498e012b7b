package com.milero.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.widget.TextView;

import com.lib.platform.sdk.YPSdk;
import com.milero.backend.BackendStub;
import com.milero.sdk.account.FloatMenu;
import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.LoginInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.db.BaseDao;
import com.milero.sdk.db.OrderDao;
import com.milero.sdk.helper.ActivityResultDispatcher;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.pay.PayWebViewActivity;
import com.milero.sdk.services.GameTimeService;
import com.milero.sdk.ui.RealNameDialog;
import com.milero.sdk.util.ResourceUtil;
import com.yp.mutil.MutilSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests and GameRun: a fresh backend stand-in on 127.0.0.1 that
 * UrlConfig.remoteHost points at, the SDK's singletons cleared, the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    public BackendStub backend;
    public H5GameActivity game;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        // Each singleton is cleared so that the next use builds it again against this test's
        // backend. Without this, one left from the last test would keep its old host and state.
        SdkCore.instance = null;
        YPSdk.masterSDK = null;
        AccountManager.instance = null;
        LoginHelper.instance = null;
        ActivityResultDispatcher.instance = null;
        OrderDao.instance = null;
        BaseDao.dbHelper = null;
        BaseDao.database = null;
        RealNameDialog.instance = null;
        PayWebViewActivity.current = null;
        FloatMenu.adapter = null;
        // The field is private, so it is cleared through reflection.
        Field mutil = MutilSdk.class.getDeclaredField("instance");
        mutil.setAccessible(true);
        mutil.set(null, null);
        // Both values are set before any SDK call, so even the first request goes to this test's
        // stub.
        UrlConfig.useLocalServer = false;
        UrlConfig.remoteHost = backend.baseUrl();
        // What the system does on bindService: creates GameTimeService and hands over its binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GameTimeService.class),
                Robolectric.setupService(GameTimeService.class).onBind(null));
        // What GameApplication.onCreate did to the platform and analytics before the resets above.
        YPSdk.get().initApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        // This is null when the test never started the SDK, and there is then no service to stop.
        if (SdkCore.instance != null) {
            SdkCore.instance.stopTimeService();
        }
        // Requests still under way (OkHttp names the thread after the call's URL) answer in this
        // test, not into the next one's fresh singletons.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        // The stub stops only after the wait, so late requests get an answer, not a connection
        // error.
        backend.stop();
    }

    /** Launcher to game page: the splash, then H5GameActivity and SDK init until the page loads. */
    public H5GameActivity startGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This advances the main looper by 3 s, so that posts the splash delays run before its
        // next activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        game = (H5GameActivity) next(splash);
        // SDK init answers arrive on the main looper, and waitFor runs it until the WebView has
        // loaded a URL.
        waitFor(() -> pageUrl() != null);
        return game;
    }

    /** Starts the game and logs in through quick register (loginAndroidSdk, then its register button). */
    public void login() {
        startGame();
        page().loginAndroidSdk();
        // Running what the call posted lets the login screen be started before next() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity user = next(game);
        user.findViewById(ResourceUtil.getId(user, "btn_enter")).performClick();
        // The register answer comes from OkHttp, so the test waits until the SDK reports a login.
        waitFor(() -> SdkCore.get().isLogin());
    }

    /** Puts a listener in place of the game's that records each call, e.g. "onPay CODE_SUCCESS cp1". */
    public static List<String> holdListener() {
        List<String> calls = new ArrayList<>();
        SdkCore.get().setYPSdkListener(new YPSdkListener() {
            // Each entry is the method name and code; only onPay and onCreateOrder add their
            // string.
            public void onInit(YPCode code) { calls.add("onInit " + code); }
            public void onLogin(YPCode code, LoginInfo info) { calls.add("onLogin " + code); }
            public void onLogout(YPCode code) { calls.add("onLogout " + code); }
            public void onPay(YPCode code, String result) { calls.add("onPay " + code + " " + result); }
            public void onCreateOrder(YPCode code, String orderId) { calls.add("onCreateOrder " + code + " " + orderId); }
            public void onQuit(YPCode code, String message) { calls.add("onQuit " + code); }
        });
        return calls;
    }

    /** Creates and resumes the activity that the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // fail throws, so a null intent never reaches the lines below.
            fail("no activity started by " + from);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built from the started intent, so it gets the same extras the app
            // passed.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper, where OkHttp's answers are posted, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall clock. The 20 ms sleeps let OkHttp threads answer and post
        // to the looper.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This fails with an AssertionError once 10 s pass without the condition holding.
        fail("condition not reached");
    }

    /** The last URL the game WebView loaded. */
    public String pageUrl() {
        return shadowOf((android.webkit.WebView) game.mWebView.getView()).getLastLoadedUrl();
    }

    /** The page's bridge object, as the page's JS sees it. */
    public H5WebInterface page() {
        // This is null until the game has added its bridge under the name "YpOsUtil".
        return (H5WebInterface) shadowOf((android.webkit.WebView) game.mWebView.getView()).getJavascriptInterface("YpOsUtil");
    }

    /** The back key, down and up, as a person presses it on that screen. */
    public static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // This runs what the key handling posted, so its effects are visible on return.
        ShadowLooper.idleMainLooper();
    }

    /** Whether the web view's page gets an answer to a script alert, so that its script goes on. */
    public static boolean alertAnswered(android.webkit.WebView view) {
        boolean[] answered = {false};
        // The answer counts only if the client confirms or cancels before onJsAlert returns.
        shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), "提示", new JsResult(result -> answered[0] = true));
        return answered[0];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown dialog whose title view reads so, or null. */
    public static Dialog dialogTitled(String title) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            int id = ResourceUtil.getId(shown.getContext(), "title");
            // Dialogs without a title TextView are skipped, since text() would fail on their cast.
            if (shown.isShowing() && shown.findViewById(id) instanceof TextView && title.equals(text(shown, "title"))) {
                return shown;
            }
        }
        return null;
    }

    /** The text of the view with that resource name in the dialog. */
    public static String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), name))).getText().toString();
    }
}
