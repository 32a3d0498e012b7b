/*
 * Checks that update() shows the "更新提示" dialog and, after it is dismissed with its left button,
 * shows the same dialog object again rather than building a new one.
 */
package com.milero.sdk.cp;

import com.milero.game.AppTestSupport;
import com.milero.sdk.view.dialog.UpdateDialog;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTestSupport {

    @Test
    public void updateShowsItsDialogMadeOnceAndShownAgain() {
        startGame();
        SdkCore.get().update();
        UpdateDialog dialog = (UpdateDialog) dialogTitled("更新提示");
        dialog.leftButton.performClick();
        assertFalse(dialog.isShowing());
        SdkCore.get().update();
        assertSame(dialog, dialogTitled("更新提示"));
        assertTrue(dialog.isShowing());
    }
}
