/*
 * Builds a titleless waiting dialog from the wait layout with a caller-chosen theme, which outside
 * touches do not close.
 */
package com.milero.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.milero.sdk.util.ResourceUtil;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only outside touches are blocked; the dialog is still cancelable, so the back key can
		// close it.
		setCanceledOnTouchOutside(false);

		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ppa_wait_dialog"), null);
		ProgressBar progressBar = view.findViewById(ResourceUtil
				.getId(context, "progressbar"));

		setContentView(view);
	}

}
