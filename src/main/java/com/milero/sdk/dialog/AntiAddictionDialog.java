/*
 * Shows a modal notice with a caller-supplied title and content that cannot be closed by touching
 * outside or pressing back. The confirm button is therefore the only way out. Its action depends
 * on type: 1 just dismisses, and 2 logs out through SdkCore and dismisses, or ends the process
 * when exitOnConfirm is set.
 */
package com.milero.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.util.ResourceUtil;

public class AntiAddictionDialog extends Dialog {

    public TextView titleView, contentView;
    public Button confirmButton;

    public AntiAddictionDialog( Context context, String title, String content, int type, boolean exitOnConfirm) {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Turning off cancelable blocks the back key as well, so the user has to respond through
        // the button.
        setCancelable(false);

        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ppa_fangchenmi_dialog"), null);
        setContentView(view);

        titleView = view.findViewById(ResourceUtil.getId(context, "title"));
        contentView = view.findViewById(ResourceUtil.getId(context, "content"));
        confirmButton = view.findViewById(ResourceUtil.getId(context, "ok"));

        titleView.setText(title);
        contentView.setText(content);


        // Only types 1 and 2 attach a listener; for any other type the button has no click
        // handler.
        if (type == 1) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AntiAddictionDialog.this.dismiss();
                }
            });
        }
        if (type == 2) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exitOnConfirm the game activity is finished and the process exits, so
                    // the logout below is never reached.
                    if (exitOnConfirm) {
                        // The game activity is finished before System.exit so the activity gets
                        // its normal teardown before the process ends.
                        SdkCore.get().getGameActivity().finish();
                        System.exit(0);
                    }
                    SdkCore.get().logout();
                    AntiAddictionDialog.this.dismiss();
                }
            });

        }

    }

}
