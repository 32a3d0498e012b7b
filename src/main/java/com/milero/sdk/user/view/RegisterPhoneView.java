/*
 * Phone-number registration form with phone, verification code and password fields, plus an
 * agreement checkbox. Sending a code and submitting are both refused when Utils.isAllowRegister
 * reports the device may not register. Submitting also requires the box to be ticked and a code
 * sent during this showing. It then posts RegisterParams, with the account and password joined
 * into the request tag. On ret 0 the returned user_id goes to MutilSdk, the countdown stops, and
 * the tag is split back apart to log in through LoginHelper. A successful login starts the
 * real-name check and closes the hosting activity.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.helper.CodeButtonHelper;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.RegisterParams;
import com.milero.sdk.ui.RealNameDialog;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.floatview.FloatWebViewActivity;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.TextViewWithLine;
import com.yp.mutil.MutilSdk;

import java.util.Map;

/**
 * 手机账号注册。
 */
public class RegisterPhoneView extends UserBaseView implements View.OnClickListener {

	public EditText phoneInput, verifyCodeInput, passwordInput;
	public Button registerButton, sendCodeButton;
	public TextView backToLoginText;
	public TextView protocolTips;
	public CodeButtonHelper codeSender;
	public CheckBox agreeCheckBox;
	public String lastPhone = "";
	/**
	 * Set only by the send-code callback and cleared in initView; submitRegister refuses to post
	 * while it is false.
	 */
	public boolean codeSent = false;

	public RegisterPhoneView(Context context) {
		super(context);
	}

	public RegisterPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static CodeButtonHelper getCodeSender(RegisterPhoneView view) {
		return view.codeSender;
	}

	public static boolean setCodeSent(RegisterPhoneView view, boolean flag) {
		view.codeSent = flag;
		return flag;
	}

	public static Context getHostContext(RegisterPhoneView view) {
		return view.context;
	}

	public static Context getHostContextForClick(RegisterPhoneView view) {
		return view.context;
	}

	private void getVerifyCode() {
		// Checked before the phone is read, so no code is requested on a device that may not
		// register.
		if (!Utils.isAllowRegister(context)) {
			SdkCore.get().showToast("您正在使用模拟器，无法发送注册验证码！");
			return;
		}

		final String account = phoneInput.getText().toString();

		// The phone is passed as both account arguments, with "register" as the purpose.
		codeSender.sendCode(account, account, "register", new CodeButtonHelper.CodeCallback() {
			@Override
			public void onCodeSent() {
				setCodeSent(RegisterPhoneView.this, true);
			}
		});
	}

	@Override
	public void initView() {
		// The phone and code fields are both emptied on each showing, while the password field
		// keeps its text.
		codeSent = false;
		lastPhone = "";
		phoneInput.setText("");
		verifyCodeInput.setText("");
		codeSender.updateButtonState(0);
	}

	@Override
	public void parseAttributes(Context context, AttributeSet attrs) {
		inflateLayout("ppa_user_register_phone_view");
		setTitle("手机注册");
		phoneInput = findViewByName("et_phone");
		verifyCodeInput = findViewByName("et_verifyvode");
		passwordInput = findViewByName("et_passwd");
		registerButton = findViewByName("btn_register");

		TextViewWithLine registerTextView = findViewByName("tv_quick_register");
		
		sendCodeButton = findViewByName("btn_find_account_pas");

		// When quick register is not valid, the link is made invisible but keeps its space in the
		// layout.
		if (!Utils.isQuickRegisterValid()) {
			registerTextView.setVisibility(View.INVISIBLE);
		}

		agreeCheckBox = findViewByName("cb_select");
		backToLoginText = findViewByName("back_to_login");
		protocolTips = findViewByName("protocol_tips");

		backToLoginText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		agreeCheckBox.setOnClickListener(this);
		// The service-detail link has no field of its own; it is looked up and wired in one step.
		findViewByName("tv_service_detail").setOnClickListener(this);
		codeSender = new CodeButtonHelper(this.context, sendCodeButton);
	}

	@Override
	public void recycle() {
		super.recycle();
		codeSender.stopCountdown();
	}

	public final void submitRegister() {
		// Checks run in this order: device allowed, agreement ticked, code sent, then phone,
		// password and code formats. The first failure returns.
		if (!Utils.isAllowRegister(context)) {
			SdkCore.get().showToast("您正在使用模拟器，无法注册！");
			return;
		}
		// An unticked box also shows the protocol tip, which the checkbox branch in onClick hides
		// again once the box is ticked.
		if (!agreeCheckBox.isChecked()) {
			protocolTips.setVisibility(View.VISIBLE);
			SdkCore.get().showToast("请勾选同意用户协议");
			return;
		}
		if (!codeSent) {
			SdkCore.get().showToast("未发送验证码成功");
			return;
		}
		if (!Utils.checkPhone(context, phoneInput.getText().toString())) {
			return;
		}
		if (!Utils.checkPassword(context, passwordInput.getText().toString())) {
			return;
		}
		if (!Utils.checkVerifyCode(context, verifyCodeInput.getText().toString())) {
			return;
		}

		String account = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();
		String verifyCode = verifyCodeInput.getText().toString();
		Map<String, Object> data = RegisterParams.build(context, account, password, verifyCode);
		
		// The credentials travel in the request tag so the success callback can log in with them,
		// e.g. account a and password b give "a,b".
		String tag = account + "," + password;
		HttpClient.post((Activity) context, data, tag, new HttpListener() {
			@Override
			public void onSucceed(int requestCode, String tag, String response) {
				JSONObject json = JSON.parseObject(response);
				if (json.getInteger("ret").intValue() == 0) {
					// user_id is read from the data object of the response and passed to MutilSdk
					// as the unique id.
					String user_id = json.getJSONObject("data").getString("user_id");
					MutilSdk.get().setUserUniqueID(user_id);
					getCodeSender(RegisterPhoneView.this).stopCountdown();
					
					// Registration is reported to MutilSdk under the label "wechat".
					MutilSdk.get().registerReport("wechat");
					
					String[] credentials = tag.split(",");
					// Any split that does not give exactly two parts, such as a password
					// containing a comma, skips the automatic login and asks the user to log in by
					// hand.
					if (credentials.length != 2) {
						LogUtil.e("注册完登录异常");
						SdkCore.get().showToast("注册完登录异常,请手动登录");
						return;
					}
					// Logs in against the hosting activity with the parsed credentials; the
					// activity closes only if that login succeeds.
					LoginHelper.getInstance().login((Activity) getHostContext(RegisterPhoneView.this), credentials[0], credentials[1], new LoginHelper.LoginCompleteListener() {
						@Override
						public void onComplete(boolean isSuccess) {
							if (isSuccess) {
								RealNameDialog.checkRealName(SdkCore.get().getGameActivity());
								((UserActivity) getHostContextForClick(RegisterPhoneView.this)).closeActivity();
							}
						}
					});

				} else {
					// A non-zero ret shows the server's msg and leaves the form filled in.
					SdkCore.get().showToast(json.getString("msg"));
				}

			}

			@Override
			public void onFailed(int requestCode, String msg) {
				// A failed request logs and shows a generic failure toast; the code state is left
				// unchanged.
				LogUtil.e("---------------fail");
				SdkCore.get().showToast("请求失败");
			}
		});

	}

	@Override
    public ViewType getViewType() {
		return ViewType.RegisterPhoneView;
	}

	@Override
	public void onClick(View view) {
		if (isFastDoubleClick()) {
			return;
		}
		int id = view.getId();
		if (id == getIdByName("btn_register")) {
			submitRegister();

		} else if (id == getIdByName("btn_find_account_pas")) {
			getVerifyCode();

		} else if (id == getIdByName("ll_back_to_login")) {

		} else if (id == getIdByName("tv_quick_register")) {
			((UserActivity) context).showView(ViewType.RegisterQuickView,null);

		} else if (id == getIdByName("back_to_login")) {
			((UserActivity) context).showView(ViewType.LoginView,null);

		} else if (id == getIdByName("tv_service_detail")) {
			// Opens the user agreement page bundled in the app's assets in a FloatWebViewActivity.
			Intent intent = FloatWebViewActivity.newIntent(context,"file:///android_asset/yp_protocol.html", "用户协议");
			context.startActivity(intent);

		} else if (id == getIdByName("cb_select")) {
			// The tip follows the box: it is hidden when the box is ticked and shown when it is
			// not.
			if (agreeCheckBox.isChecked()) {
				protocolTips.setVisibility(View.INVISIBLE);
			} else {
				protocolTips.setVisibility(View.VISIBLE);
			}
		}
	}
}
