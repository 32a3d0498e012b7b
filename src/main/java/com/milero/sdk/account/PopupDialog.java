/*
 * Base class for full-screen modal popups built from a named layout. The constructor inflates and
 * shows the popup right away, then makes the layout's close view dismiss it. Subclasses look up
 * views by resource name through findViewByName and implement onDismissed, which runs from the
 * popup's dismiss listener however the popup is closed.
 */
package com.milero.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.milero.sdk.util.ResourceUtil;

/**
 * 为popup创建Dialog,适用于创建带输入框的popup
 */
public abstract class PopupDialog {

    public PopupWindow popupWindow;
    public View contentView = null;
    public Context context;

    /**
     * The context must be an Activity, and the layout must hold a view named close. showPopup runs
     * first because it sets contentView, which is used here.
     */
    public PopupDialog(Context context, String layoutName) {
        this.context = context;
        showPopup(context, layoutName);
        ImageView closeBtn = contentView.findViewById(ResourceUtil.getId(this.context, "close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    public <T extends View> T findViewByName(String name) {
        return contentView.findViewById(ResourceUtil.getId(context, name));
    }

    /**
     * context is null after this, so findViewByName cannot be called afterwards.
     */
    public void dismissDialog() {
        popupWindow.dismiss();
        context = null;
    }

    public final void showPopup(Context context, String layoutName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(ResourceUtil.getLayoutId(context, layoutName), null);
        // MATCH_PARENT in both directions, and focusable through the last argument, so the input
        // fields in subclasses can take keyboard input.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView = popupWindow.getContentView();
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置PopwoindowView外面不可点击
        popupWindow.setOutsideTouchable(false);
        // The context is cast to Activity to anchor on its decor view, so a context that is not an
        // Activity fails here.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    public abstract void onDismissed();
}
