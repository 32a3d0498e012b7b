/*
 * Wraps an Android PopupWindow in a fluent builder: setters record size, animation, outside touch
 * and content, and the real window is built lazily on the first show. Because createPopupWindow
 * builds the window only once, changes to those settings after the first show do not affect the
 * window that was built. Content must be set before show, and before setText or
 * setOnClickListener, which do nothing while there is no content view.
 */
package com.milero.sdk.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;

/**
 * Registers itself as the dismiss listener, so subclasses can react to closing by overriding
 * onDismiss.
 */
public class BasePopupWindow implements PopupWindow.OnDismissListener{

	public PopupWindow popupWindow;
	public View contentView;
	public boolean outsideTouchable = false;
	public boolean focusable = false;
	public int height = WindowManager.LayoutParams.WRAP_CONTENT;
	public int width = WindowManager.LayoutParams.WRAP_CONTENT;
	/**
	 * A value of zero means the PopupWindow keeps its default animation.
	 */
	public int animationStyle = 0;
	public Context context;

	public BasePopupWindow(Context context) {
		LogUtil.d("construtor basePopupWindow");
		this.context = context;
	}

	@Override
	public void onDismiss() {
	}

	public int getId(String name) {
		return ResourceUtil.getId(context, name);
	}

	public BasePopupWindow setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
		return this;
	}

	public BasePopupWindow setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * 设置contentView的点击事件
	 */
	public BasePopupWindow setOnClickListener(int id, View.OnClickListener listener) {
		// Without a content view the call does nothing, so it must follow setContentView or
		// setContentLayout.
		if (contentView != null) {
			contentView.findViewById(id).setOnClickListener(listener);
		}
		return this;
	}

	public BasePopupWindow setText(int id, String txt) {
		if (contentView != null) {
			TextView tv = contentView.findViewById(id);
			tv.setText(txt);
		}
		return this;
	}

	public BasePopupWindow setContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public BasePopupWindow setOutsideTouchable(boolean outsideTouchable) {
		this.outsideTouchable = outsideTouchable;
		return this;
	}

	public void dismiss() {
		// Does nothing if the popup was never created.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void show(View anchor, int gravity, int x, int y) {
		this.createPopupWindow();

		if (popupWindow != null) {
			// A view that is not yet attached has no window token, and showing against it is
			// skipped without any error.
			if (anchor.getWindowToken() != null) {
				popupWindow.showAtLocation(anchor, gravity, x, y);
			}
			LogUtil.d("popupWindow is not null");
		}else {
			LogUtil.d("popupWindow is null");
		}
	}

	public final BasePopupWindow createPopupWindow() {
		if (popupWindow != null) {
			LogUtil.d("already has a popupWindow");
		} else {
			if (this.contentView != null) {
				// The constructor's focusable true is replaced right below by the focusable field,
				// which defaults to false.
				this.popupWindow = new PopupWindow(this.contentView, this.width, this.height, true);
				this.popupWindow.setOutsideTouchable(outsideTouchable);
				this.popupWindow.setFocusable(focusable);
				this.popupWindow.setOnDismissListener(this);
				if (animationStyle != 0) {
					this.popupWindow.setAnimationStyle(animationStyle);
				}
				LogUtil.d(" basePopupWindow cusView is not null");
			}else {
				LogUtil.d(" basePopupWindow cusView is null");
			}
		}
		return this;
	}

	public BasePopupWindow setContentLayout(int layoutId) {
		// A layout id of 0 leaves the current content view unchanged.
		if (layoutId != 0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(layoutId, null);
			this.setContentView(view);
		}
		return this;
	}
	
	public int getLayoutId(String layoutName) {
		return ResourceUtil.getLayoutId(context, layoutName);
	}
	
	public int getStyleId(String styleName) {
		return ResourceUtil.getStyleId(context, styleName);
	}
}
