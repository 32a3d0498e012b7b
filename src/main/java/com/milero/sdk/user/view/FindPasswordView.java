/*
 * Presents the reset-password form: an account field, a new password, and a verification code
 * requested through a CodeButtonHelper bound to the send button. parseAttributes inflates the
 * layout and wires three clickable views to onClick, which dispatches by resource name. initView
 * clears the code state each time the view is shown. Submitting requires codeSent, which only the
 * helper's success callback sets, and passing phone, password and code checks before
 * ResetPasswordParams is posted. On success the countdown stops, and the user is either logged out
 * or sent back to the login view.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.helper.CodeButtonHelper;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.ResetPasswordParams;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.util.Utils;

import java.util.Map;

public class FindPasswordView extends UserBaseView implements View.OnClickListener {


	public EditText accountInput, passwordInput, verifyCodeInput;
	public Button sendCodeButton, enterButton;
	public String lastAccount = "";
	/**
	 * Set to true only from the send-code callback and cleared in initView; submitReset refuses to
	 * post while it is false.
	 */
	public boolean codeSent = false;
	public TextView backToLoginText;
	public CodeButtonHelper codeSender;

	public FindPasswordView(Context context) {
		super(context);
	}

	public FindPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public static Context getHostContext(FindPasswordView view) {
		return view.context;
	}

	public static CodeButtonHelper getCodeSender(FindPasswordView view) {
		return view.codeSender;
	}

	/**
	 * Called from the anonymous CodeCallback; it returns the flag it stored.
	 */
	public static boolean setCodeSent(FindPasswordView view, boolean flag) {
		view.codeSent = flag;
		return flag;
	}


	/**
	 * 获取验证码。
	 */
	private void getVerifyCode() {
		final String account = accountInput.getText().toString();

		// The account is passed as both of the first two arguments, with "reset_passwd" naming the
		// purpose; codeSent flips only when the helper reports the code was sent.
		codeSender.sendCode(account, account, "reset_passwd", new CodeButtonHelper.CodeCallback() {
			@Override
			public void onCodeSent() {
				setCodeSent(FindPasswordView.this, true);
			}
		});
	}

	@Override
	public void initView() {
		// Clearing codeSent here means a code requested on an earlier showing no longer lets the
		// form submit; updateButtonState(0) resets the send button.
		codeSent = false;
		lastAccount = "";
		verifyCodeInput.setText("");
		codeSender.updateButtonState(0);
	}

	@Override
	public void parseAttributes(final Context context, AttributeSet attrs) {
		inflateLayout("ppa_user_findpassword_view");
		setTitle("重置密码");
		accountInput = findViewByName("et_account");
		passwordInput = findViewByName("et_password");
		verifyCodeInput = findViewByName("et_verifyvode");

		sendCodeButton = findViewByName("btn_find_account_pas");
		enterButton = findViewByName("btn_enter");
		backToLoginText = findViewByName("back_to_login");

		enterButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		backToLoginText.setOnClickListener(this);

		// Built after sendCodeButton is found; initView, recycle and the reset callback all use it
		// and assume it is non-null.
		codeSender = new CodeButtonHelper(this.context, sendCodeButton);
	}

	@Override
	public void recycle() {
		super.recycle();
		// Stops the helper's countdown when the view is recycled.
		codeSender.stopCountdown();
	}


	public final void submitReset() {

		// Checked before any input check, so nothing is built or posted until a code has been sent
		// during this showing.
		if (!codeSent) {
			SdkCore.get().showToast("未发送验证码成功");
			return;
		}

		if (!Utils.checkPhone(context, accountInput.getText().toString())) {
			return;
		}
		if (!Utils.checkPassword(context, passwordInput.getText().toString())) {
			return;
		}
		if (!Utils.checkVerifyCode(context, verifyCodeInput.getText().toString())) {
			return;
		}

		String account = accountInput.getText().toString();
		String verifyCode = verifyCodeInput.getText().toString();
		String password = passwordInput.getText().toString();
		Map<String, Object> data = ResetPasswordParams.build(context, account, password, verifyCode);
		// The view's context must be an Activity for this cast; the empty tag is not read by the
		// callback.
		HttpClient.post((Activity) context, data, "", new HttpListener() {
			@Override
			public void onSucceed(int requestCode, String tag, String response) {
				JSONObject json = JSON.parseObject(response);
				// A non-zero ret shows the server's msg and leaves the form as it is.
				if (json.getInteger("ret").intValue() != 0) {
					String msg = json.getString("msg");
					SdkCore.get().showToast(msg);
					return;
				}

				SdkCore.get().showToast("修改成功");
				UserActivity activity = (UserActivity) getHostContext(FindPasswordView.this);
				getCodeSender(FindPasswordView.this).stopCountdown();
				// With a role already set, the user is logged out through SdkCore; otherwise the
				// hosting UserActivity switches to the login view.
				if (SdkCore.get().getRole() != null) {
					SdkCore.get().logout();
				} else {
					activity.showView(ViewType.LoginView, "");
				}
			}

			@Override
			public void onFailed(int requestCode, String msg) {
				SdkCore.get().showToast("请求失败");
			}
		});
	}

	@Override
    public ViewType getViewType() {
		return ViewType.FindPasswordView;
	}

	@Override
	public void onClick(View view) {
		// Rapid repeat taps are dropped before any dispatch.
		if (isFastDoubleClick()) {
			return;
		}
		int id = view.getId();
		// Ids are resolved by resource name at click time and use the same names as the lookups in
		// parseAttributes.
		if (id == getIdByName("btn_enter")) {
			submitReset();

		} else if (id == getIdByName("btn_find_account_pas")) {
			getVerifyCode();

		} else if (id == getIdByName("back_to_login")) {
			((UserActivity) context).showView(ViewType.LoginView, null);
		}
	}
}
