/*
 * Real-name verification form that collects a name, an ID number and a phone number. After
 * inflating, the layout's ll_realname_dialog container is hidden and the name field is limited to
 * Chinese characters. The submit button validates all three fields, then posts an id_auth_v2
 * request with a signature computed over its own parameters. On ret 0 the cached user is marked
 * verified and SdkCore.checkFangcenmi is called; every other outcome is only logged. The close
 * icon closes the hosting UserActivity. initView is empty, so the fields keep their contents
 * between showings.
 */
package com.milero.sdk.user.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证。
 */

public class RealnameView extends UserBaseView {

	public EditText idCardInput, realNameInput, phoneInput;
	public Button submitButton;
	public ImageView closeImage;

	public RealnameView(Context context) {
		super(context);
	}

	public RealnameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RealnameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * These static accessors are what the anonymous filter and click listeners call to reach the
	 * view's fields and context.
	 */
	public static EditText getRealNameInput(RealnameView view) {
		return view.realNameInput;
	}

	public static EditText getIdCardInput(RealnameView view) {
		return view.idCardInput;
	}

	public static EditText getPhoneInput(RealnameView view) {
		return view.phoneInput;
	}

	public static Context getContextForName(RealnameView view) {
		return view.context;
	}

	public static Context getContextForId(RealnameView view) {
		return view.context;
	}

	public static Context getContextForPhone(RealnameView view) {
		return view.context;
	}

	public static Context getContextForPackage(RealnameView view) {
		return view.context;
	}

	public static Context getContextForClose(RealnameView view) {
		return view.context;
	}

	@Override
	public void initView() {

	}

	@Override
	public void parseAttributes(Context context, AttributeSet attrs) {

		inflateLayout("ppa_user_realname");
		// Hides the ll_realname_dialog container inside the freshly inflated layout.
		findViewByName("ll_realname_dialog").setVisibility(View.GONE);

		idCardInput = findViewByName("idcard");
		realNameInput = findViewByName("reanname");
		phoneInput = findViewByName("realphone");
		submitButton = findViewByName("submit");
		closeImage = findViewByName("close");

		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// Input is refused once the field already holds more than five characters. Typing
				// one character at a time therefore stops at six: the sixth is accepted at length
				// 5, and the next is refused at length 6.
				if (getRealNameInput(RealnameView.this).getText().length() > 5) {
					return "";
				}
				// The inserted text must consist entirely of characters in the CJK ideograph
				// range. Returning an empty string drops the insertion, and returning source keeps
				// it unchanged.
				Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
				Matcher m = p.matcher(source.toString());
				if (!m.matches()) {
					return "";
				}
				return source;
			}
		};

		realNameInput.setFilters(new InputFilter[] { filter });

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFastDoubleClick()){
					return;
				}
				String idcard = getIdCardInput(RealnameView.this).getText().toString();
				String realName = getRealNameInput(RealnameView.this).getText().toString();
				String realPhone =  getPhoneInput(RealnameView.this).getText().toString();
				// Checks run in the order name, ID number, phone; the first failure ends the
				// submit.
				if (!Utils.checkRealName(getContextForName(RealnameView.this), realName)) {
					return;
				}
				if(!Utils.checkIdCardNum(getContextForId(RealnameView.this), idcard)){
					return;
				}
				if (!Utils.checkPhone(getContextForPhone(RealnameView.this), realPhone)) {
					return;
				}
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("apitype", "id_auth_v2");
				data.put("app_id", SdkCore.get().getAppInfo().getAppId());
				data.put("user_id", AccountManager.get().getUid());
				// is_idauth goes out as 0 with the request.
				data.put("is_idauth", 0);
				data.put("id_number", idcard);
				data.put("real_name", realName);
				data.put("pkg_name", Utils.getPackageName(getContextForPackage(RealnameView.this)));
				// time is in whole seconds. sign is put last and is computed from the map as it
				// stands at that point.
				data.put("time", System.currentTimeMillis() / 1000);
				data.put("sign", SignUtil.sign(data));
				// Posted with no activity and an empty tag; the callbacks do not read the tag.
				HttpClient.post(null,data, "",new HttpListener() {
					
					@Override
					public void onSucceed(int requestCode, String tag, String response) {
						JSONObject json = JSON.parseObject(response);
						// Only ret 0 updates the cached user, setting is_idauth to 1. Both failure
						// paths only log, with no toast.
						if (json.getInteger("ret").intValue() == 0) {
							// 实名制验证成功数据类验证数据进行更新
							AccountManager.get().getUser().setIs_idauth(1);
							LogUtil.d("实名验证成功");
							SdkCore.get().checkFangcenmi();
						} else {
							LogUtil.d("实名验证失败:" + json.getString("msg"));
						}

					}
					
					@Override
					public void onFailed(int requestCode, String msg) {
						LogUtil.d("实名验证失败,请求异常");
						
					}
				});
			
			}
		});

		// Closing requires the context to be the hosting UserActivity.
		closeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((UserActivity) getContextForClose(RealnameView.this)).closeActivity();
			}
		});

	}

	@Override
    public ViewType getViewType() {
		return ViewType.RealNameView;
	}

}
