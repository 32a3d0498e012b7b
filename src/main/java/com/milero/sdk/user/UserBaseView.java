/*
 * Base class for the account screens: a LinearLayout whose constructors store the context, then
 * call parseAttributes and initView. Subclasses therefore build their content during construction.
 * It offers layout and id lookups by name through ResourceUtil, a 500 ms double-click check, and
 * access to the hosting UserActivity's intent.
 */
package com.milero.sdk.user;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milero.sdk.ui.ViewType;
import com.milero.sdk.ui.DialogRef;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;

/**
 * 功能简述:Views基础操作
 */
public abstract class UserBaseView extends LinearLayout {
    public Object data;
    public Context context;
    public long lastClickTime = 0;


    public UserBaseView(Context context) {
        super(context);
        this.context = context;
        // This constructor has no attributes, so parseAttributes receives null.
        parseAttributes(context, null);
        // initView runs inside the superclass constructor, before any subclass field initializers
        // have run.
        initView();
    }

    public UserBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        parseAttributes(context, attrs);
        initView();
    }

    public UserBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        parseAttributes(context, attrs);
        initView();
    }

    public abstract void initView();
    /**
     * 子类重载这个函数，一些属性定义在这里进行解析：AttributeSet
     *
     * @param context
     * @param attrs
     */
    public abstract void parseAttributes(Context context, AttributeSet attrs);

	public void setData(Object obj) {
		this.data = obj;
	}

	public void setOnAppViewCliListener(DialogRef listener) {

	}

	public View inflateLayout(String name) {

		// With this as root, the inflated layout is attached to this view, and the returned view
		// is this root.
		return LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,name), this);
	}

	public <T extends View> T findViewByName(String name) {
		return findViewById(ResourceUtil.getId(context,name));
	}
    /**
     * The time is stored on every call, so each click is measured from the one before it. Clicks
     * at 0, 400 and 800 ms are each flagged; the first call compares against 0 and passes.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        lastClickTime = time;
        if (elapsed < 500) {
            LogUtil.dwithLine("快速点击了两次...");
            return true;
        }
        return false;
    }
	public int getIdByName(String name) {
		return ResourceUtil.getId(context,name);
	}

	public void setViewHeight(int height){

	}

	public Intent getIntent() {
		// Casts the context, so a view hosted outside UserActivity throws ClassCastException here.
		return ((UserActivity)context).getIntent();
	}

	public abstract ViewType getViewType();

	public void recycle() {
	}

	public TextView getTitleTextView(){
		return findViewByName("tv_login_title");
	}

	public void setTitle(String title){
		// Expects the inflated layout to contain a view named "tv_login_title".
		TextView titleView = findViewByName("tv_login_title");
		titleView.setText(title);
	}
}
