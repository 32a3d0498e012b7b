/*
 * Shows a welcome popup at the top of an activity after login, with the user's name, a theme icon
 * and a switch-account button. showOnActivity displays it and schedules an auto-close: a delayed
 * Runnable sends message 0 to the popup's handler, which dismisses the popup and calls the dismiss
 * listener. The switch button clears that pending work, dismisses the popup and calls the logout
 * listener, which the static show wires to the SDK core logout. If no user is logged in, the
 * constructor returns before any content is set.
 */
package com.milero.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.config.ThemeConfig;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.popup.BasePopupWindow;
import com.milero.sdk.util.ResourceUtil;

/**
 * 登录成功后的提示窗
 *
 */
public class LoginSuccessPopup extends BasePopupWindow{
	
	public static interface OnDismissListener{
		public void onDismiss();
	}
	
	public static interface OnLogoutListener{
		public void onLogout();
	}
	
	public OnDismissListener dismissListener;
	public OnLogoutListener logoutListener;
	/**
	 * Milliseconds before auto-close, read by showOnActivity, so it must be changed before the
	 * popup is shown.
	 */
	public int displayDuration = 4000;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0, sent by scheduleDismiss, closes the popup and notifies the listener.
			if (msg.what==0) {
				dismiss();
				if (dismissListener!=null) {
					dismissListener.onDismiss();
				}
			}
		}
	};
	
	/**
	 * act is cast to Activity, so passing a plain Context throws ClassCastException;
	 * dismissListener may be null.
	 */
	public static LoginSuccessPopup show(Context act,OnDismissListener dismissListener){
		LoginSuccessPopup popup = new LoginSuccessPopup(act);
		popup.setOnLogoutListener(new OnLogoutListener() {
			@Override
			public void onLogout() {
				SdkCore.get().logout();
			}
		}).setOnDismissListener(dismissListener).showOnActivity((Activity)act);
		return popup;
	}
	
	/**
	 * These static accessors give the anonymous classes inside the popup its handler and
	 * listeners.
	 */
	public static Handler getHandler(LoginSuccessPopup popup){
		return popup.handler;
	}
	
	public static OnLogoutListener getLogoutListener(LoginSuccessPopup popup){
		return popup.logoutListener;
	}
	
	public static OnDismissListener getDismissListener(LoginSuccessPopup popup){
		return popup.dismissListener;
	}
	
	public LoginSuccessPopup(Context context) {
		super(context);
		// With no user, the constructor stops here and leaves the layout, name, button handler and
		// icon unset.
		if (isNotLoggedIn()) {
			return;
		}
		setContentLayout(getLayoutId("ppa_user_login_welcome_view"))
		.setSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		.setAnimationStyle(getStyleId("ppa_login_success_view_anim"))
		.setOutsideTouchable(false);
		
		// getUser is not null here because of the check above.
		UserInfo user = AccountManager.get().getUser();
		setText(getId("name"), user.getUser_name());
		setOnClickListener(getId("swit"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the pending auto-close, Runnable or queued message, so it does not follow
				// the logout.
				getHandler(LoginSuccessPopup.this).removeCallbacksAndMessages(null);
				dismiss();
				if (getLogoutListener(LoginSuccessPopup.this) != null) {
					getLogoutListener(LoginSuccessPopup.this).onLogout();
				}
			}
		});
		
		ImageView iconView = contentView.findViewById(getId("q_logo"));
		// The drawable is looked up by the name held in ThemeConfig.floatStyle.
		iconView.setImageResource(ResourceUtil.getDrawableId(context, ThemeConfig.floatStyle));
		
	}
	
	/**
	 * 设置dismiss时回调接口
	 */
	public LoginSuccessPopup setOnDismissListener(OnDismissListener dismissListener){
		this.dismissListener = dismissListener;
		return this;
	}
	
	/**
	 * 设置logout时处理接口 
	 */
	public LoginSuccessPopup setOnLogoutListener(OnLogoutListener logoutListener){
		this.logoutListener = logoutListener;
		return this;
	}

	public void showOnActivity(Activity act) {
		// If the activity has no window, nothing is shown and no auto-close is scheduled.
		if (act.getWindow()!=null) {
			show(act.getWindow().getDecorView(), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 20);
			scheduleDismiss(displayDuration);
		}
	}
	
	public final void scheduleDismiss(int delay){
		// The close takes two steps: after delay, for example 4000 ms, the Runnable runs and then
		// sends message 0 to the same handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 0;
				getHandler(LoginSuccessPopup.this).sendMessage(message);
			}
		}, delay);
	}
	
	public final boolean isNotLoggedIn(){
		return AccountManager.get().getUser()==null;
	}
	
	public void dismissNow(){
		dismiss();
		// The dismiss listener is not called on this path: the pending auto-close is cleared.
		handler.removeCallbacksAndMessages(null);
	}

}
