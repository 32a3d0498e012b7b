/*
 * Click listener that only dismisses the held dialog; the reference must also be a Dialog, since
 * onClick casts it.
 */
package com.milero.sdk.ui;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final DialogRef dialog;

    public DismissClickListener(DialogRef dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((Dialog) dialog).dismiss();
    }
}
