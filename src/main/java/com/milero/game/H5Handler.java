/*
 * Turns message codes from H5GameActivity into page loads, dialogs and YPSdk calls on the main
 * thread's queue. handleMessage has two separate chains. The first picks the starting page and
 * reacts to the site and ad timers, and the second carries login, logout, role entry, payment and
 * level updates plus the init-failure dialog. Payloads come in msg.obj and must match the type
 * each branch casts to.
 */
package com.milero.game;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lib.platform.sdk.YPSdk;
import com.milero.game.model.H5PayInfo;
import com.milero.game.model.H5ServerInfo;
import com.milero.sdk.cp.Payinfo;
import com.milero.sdk.cp.RoleInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.view.dialog.CommonDialog;
import com.tencent.smtt.sdk.WebView;

public class H5Handler extends Handler {

    /**
     * The screen this handler drives; H5GameActivity.onDestroy compares against it before clearing
     * pending messages.
     */
    public H5GameActivity mActivity;

    public H5Handler(H5GameActivity activity) {
        mActivity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
// 模板web游戏逻辑 开始
        if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_SHOW_SITE) {
            mActivity.showSite();
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_STARTGAME) {
            WebView webView = mActivity.mWebView;
            // 根据配置的不同 加载不同地址
            if (mActivity.isShowSite()) {
                webView.loadUrl(H5GameActivity.siteInfo.getMiniGameUrl());
            } else if (mActivity.isShowAdGame()) {
                // 展示单机游戏
                webView.loadUrl(H5GameActivity.gameInfo.getGameUrl());
                // 发送定时消息，当游戏时长到达后，将网页游戏替换为第三方网游
                Message playTimeUpMessage = obtainMessage();
                playTimeUpMessage.what = H5GameActivity.HANDLER_MESSAGE_CODE_AD_H5_TIME;
                // A play time of 60 posts AD_H5_TIME after 60000 ms, which opens the jump dialog;
                // the message is obtained from this handler but sent through the static mHandler.
                H5GameActivity.mHandler.sendMessageDelayed(playTimeUpMessage, H5GameActivity.gameInfo.getPlayTime() * 1000);

            } else
                webView.loadUrl(H5util.getConfigH5Url());
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_AD_H5_TIME) {
            mActivity.showJumpToGameDialog();
        }
// 模板web游戏逻辑 结束

// sdk相关操作 开始
        if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_SDK_LOGIN) {
            YPSdk.get().login();
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_SDK_LOGOUT) {
            YPSdk.get().logout();
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_SDK_ENTER) {
            // ENTER expects an H5ServerInfo in obj; an empty role level becomes 0, and a
            // non-numeric one makes parseInt throw.
            H5ServerInfo serverInfo = (H5ServerInfo) obj;
            int level;
            if (!TextUtils.isEmpty(serverInfo.getRoleLevel())) {
                level = Integer.parseInt(serverInfo.getRoleLevel());
            } else {
                level = 0;
            }
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(serverInfo.getRoleId());
            roleInfo.setRoleName(serverInfo.getRoleName());
            roleInfo.setRoleLevel(level);
            roleInfo.setServerId(serverInfo.getServerId());
            roleInfo.setServerName(serverInfo.getServerName());
            YPSdk.get().enterGame(roleInfo);
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_SDK_PAY) {
            H5PayInfo h5PayInfo = (H5PayInfo) obj;
            Payinfo payinfo = new Payinfo();
            payinfo.setAmount(h5PayInfo.getAmount());
            payinfo.setProductId(h5PayInfo.getProductId());
            payinfo.setProductName(h5PayInfo.getProductName());
            payinfo.setServerId(h5PayInfo.getServerId());
            payinfo.setServerName(h5PayInfo.getServerName());
            payinfo.setCpOrderId(h5PayInfo.getCpOrderId());
            // Role fields come from the role held by SdkCore, not from the page; with no role they
            // are left unset on the pay info.
            if (SdkCore.get().getRole() != null) {
                payinfo.setRoleId(SdkCore.get().getRole().getRoleId());
                payinfo.setRoleName(SdkCore.get().getRole().getRoleName());
                payinfo.setRoleLevel(SdkCore.get().getRole().getRoleLevel());
            }
            payinfo.setExtend(h5PayInfo.getExtend());

            YPSdk.get().pay(payinfo);
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_SDK_UPGRADE) {
            // Uses the string form of obj, so an Integer 12 and the text "12" both give level 12,
            // and an empty string gives 0.
            String levelStr = obj + "";
            int level;
            if (!TextUtils.isEmpty(levelStr)) {
                level = Integer.parseInt(levelStr);
            } else {
                level = 0;
            }
            YPSdk.get().roleUpgrade(level);
        } else if (msg.what == H5GameActivity.HANDLER_MESSAGE_CODE_INIT_FAIL) {
            final CommonDialog dialog = new CommonDialog(mActivity, "异常提示", "初始化失败，检查网络是否异常，稍后尝试重启游戏！", true);
            dialog.setLeftButtonText("退出游戏");
            dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaving the game is the only action offered, and it ends the process.
                    System.exit(0);
                }
            });
            dialog.show();
        }
// sdk相关操作 结束

    }
}
