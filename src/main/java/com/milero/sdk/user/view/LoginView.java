/*
 * Shows the login form, pre-filled from the first saved account, with a drop-down listing every
 * account AccountManager holds. parseAttributes wires the buttons and pull-down icon to onClick,
 * which either validates the fields and hands them to LoginHelper or switches the hosting
 * UserActivity to another view. Picking an account in the popup fills both fields with that
 * account and its stored password. After a successful login the real-name check starts on the game
 * activity and the user activity closes. setData also fixes the view's height.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.helper.LoginHelper;
import com.milero.sdk.ui.RealNameDialog;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.login.AccountAdapter;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.util.Utils;
import com.milero.sdk.util.ViewUtil;

import java.util.List;

/**
 * 用户登录界面。
 */
public class LoginView extends UserBaseView implements View.OnClickListener {

	public EditText accountInput, passwordInput;
	public Button loginButton, findPasswordButton, registerButton;
	public ImageView pulldownIcon;
	public AccountAdapter accountAdapter;

	public LoginView(Context context) {
		super(context);
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lets the anonymous login callback reach the hosting UserActivity.
	 */
	public static Context getHostContext(LoginView view) {
		return view.context;
	}

	public static EditText getAccountInput(LoginView view) {
		return view.accountInput;
	}

	public static EditText getPasswordInput(LoginView view) {
		return view.passwordInput;
	}

	/**
	 * Centers the view horizontally below the element named layout2, with 7 dp above and 13 dp
	 * below; the params only take effect if the view sits in a RelativeLayout.
	 */
	private void setInCenter(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,ResourceUtil.getId(getContext(),"layout2"));
		params.bottomMargin = SystemUtils.dpToPx(13, view);
		params.topMargin = SystemUtils.dpToPx(7, view);
		view.setLayoutParams(params);
	}

	@Override
	public void initView() {
		// The account at index 0 is the one shown. With no saved accounts, both fields keep
		// whatever they already hold.
		List<String> accounts = AccountManager.get().getAccounts();
		if (accounts.size() > 0) {
			String account = accounts.get(0);
			String password = AccountManager.get().getPassword(account);
			accountInput.setText(account);
			passwordInput.setText(password);
		}
	}

	@Override
	public void parseAttributes(Context context, AttributeSet attrs) {
		inflateLayout("ppa_user_login_view");
		setTitle("用户登录");
		accountInput = findViewByName("et_account");
		passwordInput = findViewByName("et_password");
		loginButton = findViewByName("btn_enter");
		registerButton = findViewByName("btn_register");
		findPasswordButton = findViewByName("btn_find_account_pas");
		pulldownIcon = findViewByName("iv_pulldown_icon");
		// Forces masked text input regardless of the type set in the layout.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginButton.setOnClickListener(this);
		findPasswordButton.setOnClickListener(this);
		pulldownIcon.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	public final void showAccountPopup(View view) {
		// Inflated with a null parent, so its size comes only from the PopupWindow settings below.
		View popupView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_login_more_account_popouwindow"), null);
		final PopupWindow popupWindow = new PopupWindow(popupView);
		final List<String> accounts = AccountManager.get().getAccounts();
		// The popup matches the anchor's width, and the anchor is the account field.
		popupWindow.setWidth(view.getWidth());
		// With more than five accounts, the height is this view's height minus the account field's
		// bottom, e.g. 600 px minus 200 px gives 400 px. With five or fewer, the popup wraps its
		// content.
		if(accounts.size()>5){
			popupWindow.setHeight(LoginView.this.getHeight()-accountInput.getBottom());
		}else{
			popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ppa_dialog_bg")));
		// Focusable so the popup itself receives touch and key input while shown.
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(view);
		ListView accountListView = popupView.findViewById(ResourceUtil.getId(context, "lv_account_list"));
		accountAdapter = new AccountAdapter(context);
		accountListView.setAdapter(accountAdapter);
		accountAdapter.setAccounts(accounts);
		// With no accounts, the popup is dismissed right after being shown, so tapping the icon
		// shows nothing that stays.
		if(accounts.size()<=0){
			popupWindow.dismiss();
		}
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// position indexes the same list passed to the adapter, so it maps directly to the
				// chosen account.
				String account = accounts.get(position);
				String passWord = AccountManager.get().getPassword(account);
				accountInput.setText(account);
				passwordInput.setText(passWord);
			}
		});
	}
	@Override
    public ViewType getViewType() {
		return ViewType.LoginView;
	}

	@Override
	public void onClick(View view) {
		if (isFastDoubleClick()) {
			return;
		}
		int id = view.getId();
		if (id == getIdByName("btn_enter")) {

			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();

			// Either failing check stops the login before any request is made.
			if (!Utils.checkAccount(context, account)) {
				return;
			}
			if (!Utils.checkPassword(context, password)) {
				return;
			}
			// Requires the context to be an Activity; the listener runs once LoginHelper reports
			// the outcome.
			LoginHelper.getInstance().login((Activity) context, account, password, new LoginHelper.LoginCompleteListener() {
				@Override
				public void onComplete(boolean isSuccess) {
					if (isSuccess) {
						// The real-name check runs on the game activity, and only then does the
						// user activity close; a failed login leaves the form open.
						RealNameDialog.checkRealName(SdkCore.get().getGameActivity());
						((UserActivity) LoginView.getHostContext(LoginView.this)).closeActivity();
					}
				}
			});

		} else if (id == getIdByName("tv_quick_register")) {
			((UserActivity) context).showView(ViewType.RegisterQuickView,null);

		} else if (id == getIdByName("btn_register")) {
			((UserActivity) context).showView(ViewType.RegisterPhoneView,null);

		} else if (id == getIdByName("btn_find_account_pas")) {
			((UserActivity) context).showView(ViewType.FindPasswordView,null);

		} else if (id == getIdByName("iv_pulldown_icon")) {
			// Anchoring to the account field drops the list directly beneath it.
			showAccountPopup(accountInput);
		}
	}

	@Override
	public void setData(Object data) {
		super.setData(data);

		// 320 dp is converted to pixels for the current density, e.g. 640 px at density 2, and
		// applied after the base data handling.
		int height = ViewUtil.dpToPx(320,LoginView.this);
		setViewHeight(height);
	}
	
}
