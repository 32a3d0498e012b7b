/*
 * Shows a real-name verification dialog and drives the server checks around it. Static entry
 * points read the app config and the cached user's is_idauth value to decide whether to show the
 * dialog, ask the server, or do nothing. The confirm button posts a signed id_auth_v2 request, and
 * while a reply says pending, the SdkCore handler is asked to re-check 20 seconds later. Two
 * static fields are shared by all instances: instance points at the most recently built dialog,
 * and retryCount, reset by every new dialog, limits repeated pending replies in
 * queryRealNameStatus.
 */
package com.milero.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.HttpListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RealNameDialog extends Dialog {
    public EditText realNameEdit;
    public EditText idCardEdit;
    public EditText phoneEdit;
    public Button confirmButton;
    public Button cancelButton;
    public TextView titleView;
    /**
     * Context the dialog was built with; the confirm handler casts it to Activity for the request,
     * so callers must pass an Activity.
     */
    public Context ownerContext;
    public ImageView closeView;
    public TextView tipsView;

    /**
     * Set by the constructor to each newly built dialog and not cleared on dismiss, so
     * dismissCurrent and isCurrentShowing act on the latest dialog only.
     */
    public static RealNameDialog instance;

    /**
     * Counts pending replies seen by queryRealNameStatus; initViews sets it to 0, so building any
     * new dialog restarts the limit.
     */
    public static int retryCount;

    public View rootView;

    public RealNameDialog(Context context, int type, String message) {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        this.ownerContext = context;
        initViews(type, message);
        // Runs after initViews, so it overrides the outside-touch setting made by setForced:
        // outside taps do not dismiss even when verification is optional.
        setCanceledOnTouchOutside(false);
        instance = this;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static EditText getIdCardEdit(RealNameDialog dialog) {
        return dialog.idCardEdit;
    }

    /**
     * Resolves a layout resource name to an id through ResourceUtil and searches rootView,
     * returning null until initViews has inflated rootView. The return type follows the caller's
     * variable, so a mismatched view class fails at the assignment.
     */
    public final <T extends View> T findViewByResName(String resName) {
        if (rootView != null) {
            int id = ResourceUtil.getId(ownerContext, resName);
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * Does nothing when the app config is missing or verification is off. is_idauth 0 shows a type
     * 1 dialog directly, 2 asks the server first, and any other value, or no user, does nothing.
     */
    public static void checkRealName(final Activity activity) {

        if (SdkCore.get().getAppInfo().getAppConfigInfo() == null || !Utils.isIdauth()) {
            return;
        }
        UserInfo userInfo = AccountManager.get().getUser();
        if (userInfo != null && userInfo.getIs_idauth() == 0) {
            RealNameDialog realNameDialog = new RealNameDialog(activity, 1, "");
            realNameDialog.show();
        } else if (userInfo != null && userInfo.getIs_idauth() == 2) {

            Map<String, Object> map = new HashMap<>();
            map.put("apitype", "id_auth_v2");
            map.put("app_id", SdkCore.get().getAppInfo().getAppId());
            map.put("user_id", AccountManager.get().getUid());
            map.put("is_idauth", 2);
            map.put("pkg_name", Utils.getPackageName(activity));
            map.put("time", System.currentTimeMillis() / 1000);
            // Signed last so the signature covers every other entry.
            map.put("sign", SignUtil.sign(map));
            HttpClient.post(null, map, "",  new HttpListener(){
                @Override
                public void onFailed(int requestCode, String errorInfo) {
                    LogUtil.d("实名验证失败,请求异常");
                }

                @Override
                public void onSucceed(int requestCode, String tag, String json) {
                    JSONObject object = JSON.parseObject(json);
                    // ret 0 marks the cached user verified with no dialog, ret 2 opens the dialog,
                    // ret 1 schedules a re-check, and anything else shows msg.
                    if (object.getInteger("ret") == 0) {
                        //成功
                        AccountManager.get().getUser().setIs_idauth(1);
                        LogUtil.d("实名验证成功");
                        SdkCore.get().checkFangcenmi();
                    } else if(object.getInteger("ret")==2){
                        RealNameDialog realNameDialog = new RealNameDialog(activity, 1, "");
                        realNameDialog.show();
                        //调用实名界面
                    } else if (object.getInteger("ret") == 1){
                        Message message = Message.obtain();
                        message.what = SdkCore.HANDLER_CODE_REALNAME_QUERY;
                        // Unlike queryRealNameStatus, this path schedules the 20-second re-check
                        // without reading or changing retryCount.
                        SdkCore.get().getHandler().sendMessageDelayed(message, 2000 * 10);
                    } else {
                        SdkCore.get().showToast("实名认证失败:" + object.getString("msg"));
                        LogUtil.d("实名验证失败:" + object.getString("msg"));
                    }
                }
            });
        }
    }

    /**
     * Shows a type 3 dialog carrying message, whose cancel button logs out, when verification is
     * on and is_idauth is 0 or 2; otherwise it does nothing.
     */
    public static void showRealNameWithMessage(Activity activity, String message) {
        if (SdkCore.get().getAppInfo().getAppConfigInfo() == null || !Utils.isIdauth()) {
            return;
        }
        UserInfo userInfo = AccountManager.get().getUser();
        if (userInfo != null && (userInfo.getIs_idauth() == 0 || userInfo.getIs_idauth() == 2)) {
            RealNameDialog realNameDialog = new RealNameDialog(activity, 3, message);
            realNameDialog.show();
        }
    }

    /**
     * Post-increment returns the old value, e.g. a count of 2 returns 2 and leaves 3.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static EditText getRealNameEdit(RealNameDialog dialog) {
        return dialog.realNameEdit;
    }

    /**
     * Inflates the layout, binds views by resource name and wires the buttons. rootView must be
     * set before any findViewByResName call, and closeView must be bound before setForced uses it.
     */
    public final void initViews(int type, String message) {
        retryCount = 0;
        rootView = LayoutInflater.from(ownerContext).inflate(ResourceUtil.getLayoutId(getContext(), "ppa_user_realname"), null);
        setContentView(rootView);
        // Assumes the layout defines every named view; a missing one yields null and the next call
        // on it throws.
        findViewByResName("ll_realname_view").setVisibility(View.GONE);

        titleView = findViewByResName("tv_login_title");
        titleView.setText("实名认证");
        idCardEdit = findViewByResName("et_idcard");
        realNameEdit = findViewByResName("et_realname");
        phoneEdit = findViewByResName("et_realphone");
        confirmButton = findViewByResName("btn_confirm");
        closeView = findViewByResName("iv_close");
        cancelButton = findViewByResName("btn_cancel");
        // With forced verification the cancel button is hidden too, so together with setForced the
        // confirm button is the only control in the dialog that closes it, on a ret 0 or 1 reply.
        if (Utils.isForceIdauth()) {
            cancelButton.setVisibility(View.GONE);
        }
        tipsView = findViewByResName("tips");
        // With forced verification the close icon is hidden and back or outside taps do not
        // dismiss, so only the buttons remain.
        setForced(Utils.isForceIdauth());
        // Type 2 sets the pay notice, type 3 sets the caller's message, and type 1 keeps the
        // layout's own tips text.
        if (type != 1) {
            if (type == 2) {
                tipsView.setText("根据国家相关法规，在充值前需要您进行实名认证");
            } else if (type == 3) {
                tipsView.setText(message);
            }
        }
        // Type 3, or any type besides 1 and 2, gets a logout button: it dismisses, and only with a
        // registered YPSdkListener logs out and reports CODE_SUCCESS.
        if (type != 1 && type != 2) {
            cancelButton.setText("退出登录");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    YPSdkListener ypSdkListener = SdkCore.get().getYPSdkListener();
                    if (ypSdkListener != null) {
                        SdkCore.get().logout();
                        ypSdkListener.onLogout(YPCode.CODE_SUCCESS);
                    }
                }
            });
        } else {
            // Types 1 and 2 keep a plain cancel that only dismisses.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        // Throttled so that a tap under 500 ms after the previous one sends nothing. It follows
        // the same flow as RealNameConfirmListener, with pkg_name added to the signed map.
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                String id = idCardEdit.getText().toString();
                String name = realNameEdit.getText().toString();
                phoneEdit.getText().toString();
                if (!Utils.checkRealName(ownerContext, name)) return;
                if (!Utils.checkIdCardNum(ownerContext, id)) return;

                Map<String, Object> map = new HashMap<>();
                map.put("apitype", "id_auth_v2");
                map.put("app_id", SdkCore.get().getAppInfo().getAppId());
                map.put("user_id", AccountManager.get().getUid());
                map.put("is_idauth", 0);
                map.put("id_number", id);
                map.put("real_name", name);
                map.put("pkg_name", Utils.getPackageName(ownerContext));
                map.put("time", System.currentTimeMillis() / 1000);
                // Signed after all fields, so the signature covers pkg_name too.
                map.put("sign", SignUtil.sign(map));
                HttpClient.post((Activity) ownerContext, map, "",  new HttpListener(){
                    @Override
                    public void onFailed(int requestCode, String errorInfo) {
                        SdkCore.get().showToast("实名认证失败");
                    }
                    @Override
                    public void onSucceed(int requestCode, String tag, String json) {
                        JSONObject object = JSON.parseObject(json);
                        // ret 0 closes the dialog and marks the cached user verified; ret 1 closes
                        // it and re-checks in 20 s; other values keep it open for correction.
                        if (object.getInteger("ret") == 0) {
                            RealNameDialog.this.dismiss();
                            SdkCore.get().showToast("实名认证成功");
                            AccountManager.get().getUser().setIs_idauth(1);
                            SdkCore.get().checkFangcenmi();
                        } else if (object.getInteger("ret") == 1){
                            SdkCore.get().showToast("正在查询认证，稍后会有提示");
                            RealNameDialog.this.dismiss();
                            Message message = Message.obtain();
                            message.what = SdkCore.HANDLER_CODE_REALNAME_QUERY;
                            SdkCore.get().getHandler().sendMessageDelayed(message, 2000 * 10);
                        } else {
                            SdkCore.get().showToast("实名认证失败:" + object.getString("msg"));
                            LogUtil.d("实名验证失败:" + object.getString("msg"));
                        }
                    }
                });


            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RealNameDialog.this.dismiss();
            }
        });
    }

    /**
     * Must run after closeView is bound, since it sets that view's visibility; false makes the
     * dialog cancelable again.
     */
    public final void setForced(boolean forced) {
        closeView.setVisibility(forced ? View.GONE : View.VISIBLE);
        setCancelable(!forced);
        setCanceledOnTouchOutside(!forced);
    }

    public static Context getOwnerContext(RealNameDialog dialog) {
        return dialog.ownerContext;
    }

    public static EditText getPhoneEdit(RealNameDialog dialog) {
        return dialog.phoneEdit;
    }

    /**
     * Returns true only when it has shown a type 2 dialog, that is when the pay-time check is on
     * and the cached is_idauth is not 1; for example, is_idauth 2 with the check on gives true. It
     * returns false when the config is missing or no dialog is needed, and it expects a current
     * user to be present.
     */
    public static boolean showIdauthIfRequiredOnPay(Activity activity) {
        if (SdkCore.get().getAppInfo().getAppConfigInfo() == null) {
            return false;
        }
        boolean isIdauth = false;
        if (AccountManager.get().getUser().getIs_idauth() == 1) {
            isIdauth = true;
        }
        LogUtil.e(Utils.isShowIdauthOnPay()+"");
        if (Utils.isShowIdauthOnPay() && !isIdauth) {
            RealNameDialog realNameDialog = new RealNameDialog(activity, 2, "");
            realNameDialog.show();
            return true;
        }
        return false;
    }

    public static void dismissCurrent() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    /**
     * Returns false when no dialog has been built yet.
     */
    public static boolean isCurrentShowing() {
        return instance == null ? false : instance.isShowing();
    }


    /**
     * Asks the server for the current user's status with id_auth_query; its ret 1 branch is the
     * only place that reads retryCount.
     */
    public static void queryRealNameStatus() {
        if (SdkCore.get().getAppInfo().getAppConfigInfo() == null || !Utils.isIdauth()) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("apitype", "id_auth_query");
        map.put("app_id", SdkCore.get().getAppInfo().getAppId());
        map.put("user_id", AccountManager.get().getUid());
        map.put("time", System.currentTimeMillis() / 1000);
        map.put("sign", SignUtil.sign(map));
        HttpClient.post(map, "",  new HttpListener(){
            @Override
            public void onFailed(int requestCode, String errorInfo) {
                LogUtil.d("实名验证失败,请求异常");
            }

            @Override
            public void onSucceed(int requestCode, String tag, String json) {
                JSONObject object = JSON.parseObject(json);
                // ret 0 marks the user verified and confirms with a toast; ret 2 opens a new type
                // 1 dialog on the game activity, which also resets retryCount to 0.
                if (object.getInteger("ret") == 0) {
                    //成功
                    AccountManager.get().getUser().setIs_idauth(1);
                    LogUtil.d("实名验证成功");
                    SdkCore.get().showToast("实名验证成功");
                    SdkCore.get().checkFangcenmi();

                } else if(object.getInteger("ret")==2){
                    RealNameDialog realNameDialog = new RealNameDialog(SdkCore.get().getGameActivity(), 1, "");
                    realNameDialog.show();
                    //调用实名界面
                } else if (object.getInteger("ret") == 1){
                    // Gives up once more than 3 pending replies have been counted: starting from
                    // 0, replies seen at counts 0 to 3 each increment and reschedule, and the call
                    // that finds 4 shows the toast instead.
                    if (getRetryCount() > 3) {
                        SdkCore.get().showToast("实名验证失败,请确认您的名字和身份证号码。稍后重试");
                        return;
                    }
                    incrementRetryCount();

                    Message message = Message.obtain();
                    message.what = SdkCore.HANDLER_CODE_REALNAME_QUERY;
                    SdkCore.get().getHandler().sendMessageDelayed(message, 2000 * 10);
                } else {
                    SdkCore.get().showToast("实名验证失败");
                    LogUtil.d("实名验证失败:" + object.getString("msg"));
                }
            }
        });

    }
}
