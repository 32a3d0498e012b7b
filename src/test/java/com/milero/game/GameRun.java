/*
 * Runs the whole start-up once and prints what a user would see, rather than asserting. The
 * launcher is built, time is advanced 3 seconds until it starts the game screen, and the run waits
 * until either a page URL is loaded or a dialog is shown. It then prints any showing titled
 * dialog, the last toast, whether SDK init succeeded, and the loaded URL.
 */
package com.milero.game;

import android.app.Activity;
import android.app.Dialog;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part (backend stand-in, launcher) and prints what a person would see.
 * Run with: mvn -q test -Dtest=GameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
public class GameRun extends AppTestSupport {

    @Test
    public void run() {
        System.out.println("backend stand-in at " + backend.baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After the 3-second idle the splash has started the game screen; next() turns that
        // started intent into the activity.
        game = (H5GameActivity) next(splash);
        show(game);
        // Either outcome ends the wait: a loaded page on success, or a dialog such as an init
        // failure when the page never loads.
        waitFor(() -> pageUrl() != null || !ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing and have a "title" view are printed, because
            // text() reads the title and content views by name.
            if (dialog.isShowing() && dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "title")) != null) {
                System.out.println("dialog: " + text(dialog, "title") + " - " + text(dialog, "content"));
            }
        }
        if (toast() != null) {
            System.out.println("toast: " + toast());
        }
        System.out.println("SDK init: " + (SdkCore.get().isInitSuccess ? "success" : "failed"));
        System.out.println("game page loaded: " + pageUrl());
    }

    private static void show(Activity activity) {
        System.out.println("activity shown: " + activity.getClass().getSimpleName());
    }
}
