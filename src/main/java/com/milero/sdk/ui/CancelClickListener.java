/*
 * Click listener that dismisses the held dialog; the reference passed in must also be a Dialog,
 * since onClick casts it.
 */
package com.milero.sdk.ui;

import android.app.Dialog;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final DialogRef dialog;

    public CancelClickListener(DialogRef dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((Dialog) dialog).dismiss();
    }
}
