/*
 * Click listener that dismisses the held dialog and then logs the SDK out, reporting CODE_SUCCESS
 * through onLogout.
 */
package com.milero.sdk.ui;

import android.app.Dialog;
import android.view.View;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.listener.YPSdkListener;

public class LogoutClickListener implements View.OnClickListener {
    public final DialogRef dialog;

    public LogoutClickListener(DialogRef dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        ((Dialog) dialog).dismiss();
        YPSdkListener ypSdkListener = SdkCore.get().getYPSdkListener();
        // Without a registered YPSdkListener the dialog still closes, but no logout happens and
        // nothing is reported.
        if (ypSdkListener != null) {
            SdkCore.get().logout();
            ypSdkListener.onLogout(YPCode.CODE_SUCCESS);
        }
    }
}
