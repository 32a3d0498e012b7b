/*
 * Update prompt built on CommonDialog with a fixed title and message. init sets the text of the
 * left button.
 */
package com.milero.sdk.view.dialog;

import android.content.Context;

/**
 * 更新提示，SdkCore.update 创建一次，之后每次调用再次显示
 */
public class UpdateDialog extends CommonDialog {

    public UpdateDialog(Context context) {
        super(context, "更新提示", "发现新版本，请更新到最新版本后进入游戏", true);
    }

    public void init() {
        setLeftButtonText("确定");
    }
}
