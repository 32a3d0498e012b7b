/*
 * Static helpers that show a full-screen popup with an official-account name, copy that name to
 * the clipboard, and then offer to launch a messaging app. showWxGzhWindow chooses the name to
 * display and copy. The copy button goes through copyToClipboard to copyText, then through
 * showCopyDialog to showCopyTipDialog. The tip dialog's confirm button launches the app by its
 * hard-coded package name. When ThemeConfig.isRedTheme is set, fixed strings replace the
 * configured name in both the popup text and the copied value.
 */
package com.milero.sdk.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.sdk.config.ThemeConfig;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.dialog.CommonDialog;

public class WeChatGzhHelper {
    /**
     * Thin wrapper that delegates to copyText.
     */
    public static void copyToClipboard(Activity activity, String content) {
        copyText(activity, content);
    }

    public static void showCopyDialog(Context context) {
        showCopyTipDialog(context);
    }

    /**
     * 复制内容到剪切板
     */
    public static void copyText(Activity activity, String copyText) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's description label. The pasted content is copyText.
        ClipData clipData = ClipData.newPlainText("拷贝微信公众号", copyText);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static void showWxGzhWindow(final Context context) {
        String copyName = "";
        // An empty configured name falls back to a fixed placeholder name. Otherwise the
        // configured name is fetched a second time and used.
        if ("".equals(Utils.getWxGZHName())) {
            copyName = "示例游戏";
        } else {
            copyName = Utils.getWxGZHName();
        }
        // A final copy is needed so the click listener below can capture the chosen name.
        final String finalCopyName = copyName;
        LinearLayout layout = new LinearLayout(context);

        View popView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_floatwindow_select_wx"), null);
        // The popup fills the parent and is created focusable, so it takes input away from the
        // screen beneath it.
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View contentView = pop.getContentView();
        pop.setBackgroundDrawable(new ColorDrawable());
        // Outside touches do not dismiss it, which leaves the close image as the on-screen way to
        // dismiss it.
        pop.setOutsideTouchable(false);

        // The context must be an Activity because the popup is anchored to the window's decor
        // view.
        final Activity activity = (Activity) context;
        View rootView = activity.getWindow().getDecorView();
        // The popup is shown before its child views are wired. Their listeners are attached right
        // after.
        pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);


        TextView tv_content = contentView.findViewById(ResourceUtil.getId(context, "text2"));
        // The red theme shows a fixed label whatever name was configured.
        if (ThemeConfig.isRedTheme)
            tv_content.setText("示例公众号");
        else
            tv_content.setText(finalCopyName);


        Button btn_copy = contentView.findViewById(ResourceUtil.getId(context, "btn_copy"));
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThemeConfig.isRedTheme) {
                    // Under the red theme the copied text is a fixed value, different from the
                    // label shown.
                    copyToClipboard(activity, "example_gzh");
                } else {
                    copyToClipboard(activity, finalCopyName);

                }
                // The popup stays open after copying, and the tip dialog appears on top of it.
                WeChatGzhHelper.showCopyDialog(activity);
            }
        });

        ImageView img_close = contentView.findViewById(ResourceUtil.getId(context, "close"));
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }


    //复制后提示是否打开微信
    public static void showCopyTipDialog(final Context context) {
        CommonDialog commonDialog = new CommonDialog(context, "复制提醒", "已经复制公众号，是否打开微信公众号去领取！");
        commonDialog.setLeftButtonText("取消");
        commonDialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the tip dialog. The copied text stays on the clipboard.
                dialog.cancel();
            }
        });
        commonDialog.setRightButtonText("去领取");
        commonDialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                //打开微信
                Intent intent = null;
                try {
                    // Any exception while resolving or starting the launch intent is caught and
                    // printed, so the dialog simply closes with nothing launched.
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commonDialog.show();
    }
}
