/*
 * Builds and shows the floating account menu: a PopupWindow holding a grid of icon and title items
 * that slides in from the left or right edge. showFloatMenu inflates the layout, sizes it by
 * screen orientation, fills the header from the logged-in user, creates the shared static adapter
 * and loads the account items. A check box swaps the grid between account items and basic items.
 * Each item is keyed by its icon resource name, and the click listener dispatches on that name to
 * the matching window, link, web page or logout prompt. The item builders write into the static
 * adapter, so showFloatMenu must create it before they run.
 */
package com.milero.sdk.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.sdk.config.ThemeConfig;
import com.milero.sdk.config.UrlConfig;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.dialog.AnnouncementDialog;
import com.milero.sdk.floatview.FloatWebViewActivity;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.dialog.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗口实现类
 */
public class FloatMenu {

    /**
     * One instance shared by the builders and the click listener; it is replaced on each
     * showFloatMenu call and is null until a menu has been shown.
     */
    public static MenuAdapter adapter;

    public static MenuAdapter getAdapter() {
        return adapter;
    }

    /**
     * Uses the static adapter, so it is only valid after showFloatMenu has created one.
     */
    public static void initBasicItems(Context context) {
        buildBasicItems(context);
    }

    /**
     * 设置gridView点击列表,并且加以功能
     */
    public static void setItemClickListener(final Context context, View layout, final PopupWindow popupWindow) {
        final GridView activityGridView = layout.findViewById(ResourceUtil.getId(context, "activity_grid"));

        // The grid is bound to whichever adapter is static at this moment, which showFloatMenu has
        // just created.
        activityGridView.setAdapter(adapter);
        activityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before any item's action runs, so the windows opened below
                // appear with the menu already gone.
                popupWindow.dismiss();
                LogUtil.e("====" + adapter.getItemId(position));
                // Items are told apart by icon name, because getItem returns the icon string
                // rather than the title.
                String tag = adapter.getItem(position);
                if ("ppa_floatview_icon_activity".equals(tag)) {
                    openActivity(context);
                } else if ("ppa_floatview_icon_person".equals(tag)) {
                    // 个人信息项无操作
                } else if ("ppa_floatview_icon_pwd".equals(tag)) {
                    // Changing the password needs a bound phone; without one, a confirm dialog
                    // offers to open BindPhoneDialog instead.
                    if (AccountManager.get().getUser().getIs_bindphone() != 1) {
                        CommonDialog dialog = new CommonDialog(context, "确认跳转绑定手机？", "您未绑定手机，不能修改密码，请先绑定手机，是否跳转绑定手机页面");
                        dialog.setLeftButtonText("取消");
                        dialog.setRightButtonText("确认");
                        dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        dialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                popupWindow.dismiss();
                                // Building a PopupDialog subclass shows it at once, so no show
                                // call follows here or in the other branches that construct
                                // windows.
                                new BindPhoneDialog(context);
                            }
                        });
                        dialog.show();
                    } else {
                        popupWindow.dismiss();
                        new ResetPasswordWindow(context);
                    }
                } else if ("ppa_floatview_icon_unbind".equals(tag)) {
                    new UnbindPhoneWindow(context);
                } else if ("ppa_floatview_icon_bind".equals(tag)) {
                    new BindPhoneDialog(context);
                } else if ("ppa_floatview_icon_realname".equals(tag)) {
                    new RealNameWindow(context);
                } else if ("ppa_floatview_icon_announcement".equals(tag)) {
                    new AnnouncementDialog(context).show();
                } else if ("ppa_floatview_icon_customer".equals(tag)) {
                    String qQCustomerNum = Utils.getQQCustomerNum();
                    if (TextUtils.isEmpty(qQCustomerNum)) {
                        SdkCore.get().showToast("未配置qq客服号码！");
                    } else {
                        // A value starting with "http" is opened as a web link; any other value is
                        // treated as a QQ number for the mqqwpa chat scheme. With no app for it, a
                        // toast says so.
                        try {
                            if (qQCustomerNum.startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qQCustomerNum));
                                context.startActivity(intent);
                            } else {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qQCustomerNum;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException e) {
                            SdkCore.get().showToast("打开客服失败");
                        }
                    }
                } else if ("ppa_floatview_icon_gzh".equals(tag)) {
                    WeChatGzhHelper.showWxGzhWindow(context);
                } else if ("ppa_floatview_icon_switch".equals(tag)) {
                    //切换账号
                    CommonDialog dialog = new CommonDialog(context, "切换账号", "是否退出当前账号？");
                    dialog.setLeftButtonText("继续游戏");
                    dialog.setRightButtonText("确认退出");
                    // Only the confirm button gets a listener here; it logs out through SdkCore.
                    dialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SdkCore.get().logout();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }


    /**
     * @param fromLeft 从哪一边飞进来
     */
    public static void showFloatMenu(final Context context, boolean fromLeft) {
        // The header and item list both read the user, so no menu is shown before login.
        if (AccountManager.get().getUser() == null) {
            LogUtil.e("show floatwindow error: user is null");
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ppa_floatwindow_select"), null);
        PopupWindow popupWindow;
        int popupWidth, popupHeight;
        int screenWidth = SystemUtils.getScreenWidth(((Activity) context));
        int screenHeight = SystemUtils.getScreenHeight(((Activity) context));

        // Landscape uses 5/14 of the width and 7/12 of the height, portrait 8/12 and 4/12.
        // Division comes before multiplication, so a 1920×1080 landscape screen gives 1920/14=137,
        // ×5=685 wide and 1080/12=90, ×7=630 high.
        if (screenWidth > screenHeight) {
            popupWidth = screenWidth / 14 * 5;
            popupHeight = screenHeight / 12 * 7;
        } else {
            popupWidth = screenWidth / 12 * 8;
            popupHeight = screenHeight / 12 * 4;
        }
        popupWindow = new PopupWindow(layout, popupWidth, popupHeight);
        View contentView = popupWindow.getContentView();
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // From the left the popup sits 10 px from the left edge; from the right its x is chosen so
        // its right side is 10 px from the screen's right edge.
        if (fromLeft) {
            animatePopup(((Activity) context).getWindow().getDecorView(), popupWindow, true, 10, 0);
        } else {
            animatePopup(((Activity) context).getWindow().getDecorView(), popupWindow, false, SystemUtils.getScreenWidth(((Activity) context)) - popupWidth - 10, 0);
        }
        contentView.findViewById(ResourceUtil.getId(context, "strategy_layout")).setBackgroundResource(ResourceUtil.getDrawableId(context, ThemeConfig.titleBackground));

        ((TextView) contentView.findViewById(ResourceUtil.getId(context, "version"))).setText("v2.2.10");
        TextView auth = contentView.findViewById(ResourceUtil.getId(context, "auth"));
        // The auth label is hidden, while keeping its space, only when is_idauth is 1.
        if (AccountManager.get().getUser().getIs_idauth() == 1) { //已认证
            auth.setVisibility(View.INVISIBLE);
        }
        ((TextView) contentView.findViewById(ResourceUtil.getId(context, "account"))).setText(AccountManager.get().getUser().getUser_name());

        // A new empty adapter replaces the static one on every show, and buildAccountItems fills
        // it next.
        adapter = new MenuAdapter(context, new String[]{}, new String[]{});

        buildAccountItems(context);

        // The popup is passed in so each item click can dismiss it.
        setItemClickListener(context, layout, popupWindow);

        CheckBox checkBox = contentView.findViewById(ResourceUtil.getId(context, "check_view"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the basic items and unchecked the account items. The builders only
                // swap the adapter's arrays, so notifyDataSetChanged is needed to redraw the grid.
                if (buttonView.isChecked()) {
                    initBasicItems(context);
                    getAdapter().notifyDataSetChanged();
                } else {
                    reloadAccountItems(context);
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the popup at (x, 0) against rootView with left/start gravity, and starts the slide-in
     * animation on its content. The slide-out animation gets a listener that dismisses the popup
     * when it ends.
     */
    public static void animatePopup(View rootView, final PopupWindow popupWindow, boolean fromLeft, int x, int y) {
        Animation inAnimation, outAnimation;
        if (fromLeft) {
            // -1 to 0 of the content's own width: it starts fully off to the left and ends in
            // place; the right-hand case mirrors this with +1.
            inAnimation = createSlideAnimation(-1f, 0f);
            outAnimation = createSlideAnimation(0f, -1f);
        } else {
            inAnimation = createSlideAnimation(1f, 0f);
            outAnimation = createSlideAnimation(0f, 1f);
        }
        popupWindow.getContentView().startAnimation(inAnimation);
        popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.START, x, 0);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static Animation createSlideAnimation(float fromX, float toX) {
        // X moves by fractions of the view's own width while Y stays at 0 relative to the parent,
        // so the slide is horizontal only; it lasts 300 ms and slows toward the end.
        Animation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        slideAnimation.setDuration(300);
        slideAnimation.setInterpolator(new DecelerateInterpolator());
        return slideAnimation;
    }


    public static void reloadAccountItems(Context context) {
        buildAccountItems(context);
    }

    public static void openActivity(Context context) {
        startActivityWebView(context);
    }

    /**
     * Collects app, device, role, tag, time and user fields, signs the map, then joins every entry
     * as key=value separated by '&'. Server and role names are URL-encoded as UTF-8 before
     * signing, so the signature covers the encoded text. Entries follow HashMap iteration order,
     * not insertion order.
     */
    public static String buildQueryString(Context context) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkCore.get().getAppInfo().getAppId());
        params.put("device", DeviceUtil.getUniqueID(context));
        params.put("server_id", SdkCore.get().getRole().getServerId());
        params.put("server_name", URLEncoder.encode(SdkCore.get().getRole().getServerName(), "utf-8"));
        params.put("role_id", SdkCore.get().getRole().getRoleId());
        params.put("role_name", URLEncoder.encode(SdkCore.get().getRole().getRoleName(), "utf-8"));
        params.put("role_level", SdkCore.get().getRole().getRoleLevel());
        params.put("tag1", Utils.getTag1(context));
        params.put("tag2", Utils.getTag2(context));
        params.put("tag3", Utils.getTag3(context));
        params.put("tag4", Utils.getTag4(context));
        // Unix time in seconds.
        params.put("time", System.currentTimeMillis() / 1000);
        params.put("user_id", AccountManager.get().getUid());
        // The sign is computed over the other entries and then added to the map, so it also
        // appears in the query.
        params.put("sign", SignUtil.sign(params));

        for (Map.Entry<String, Object> item : params.entrySet()) {
            sb.append(item.getKey()).append("=").append(item.getValue()).append("&");
        }
        // The map always has entries, so the builder is never empty and dropping its last
        // character removes the trailing '&'.
        return sb.substring(0, sb.length() - 1);
    }

    public static void startActivityWebView(Context context) {
        // A role id is needed because the query carries role fields; without one a toast is shown
        // and nothing opens.
        if (SdkCore.get().getRole() == null || TextUtils.isEmpty(SdkCore.get().getRole().getRoleId())) {
            SdkCore.get().showToast("未登录服务器不能打开红包页面");
            return;
        }

        try {
            String query = buildQueryString(context);
            // The query is appended directly to the URL from UrlConfig; no separator is added
            // here.
            Intent intent = FloatWebViewActivity.newIntent(context, UrlConfig.getActivityUrl() + query, "活动奖励");
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The customer-service item appears only when Utils allows it, while the official-account item
     * always appears. Icons and titles are added in step so positions stay paired.
     */
    public static void buildBasicItems(Context context) {
        List<String> itemIcons = new ArrayList<>();
        List<String> itemTitles = new ArrayList<>();
        if (Utils.isShowFloatViewCustomer()) {
            itemIcons.add("ppa_floatview_icon_customer");
            itemTitles.add("在线客服");
        }
        itemIcons.add("ppa_floatview_icon_gzh");
        itemTitles.add("公众号");
        String[] icons = new String[itemIcons.size()];
        itemIcons.toArray(icons);
        String[] titles = new String[itemTitles.size()];
        itemTitles.toArray(titles);
        adapter.setItemIcons(icons);
        adapter.setItemTitles(titles);
    }

    /**
     * Items come in a fixed order: activity item on the red theme, password, unbind or bind by
     * is_bindphone, real name when is_idauth is 0 or 2, announcement when one is set to show, and
     * switch account always last. For example, an unbound, unverified user on another theme with
     * no announcement gets password, bind, real name, switch.
     */
    public static void buildAccountItems(Context context) {
        List<String> itemIcons = new ArrayList<>();
        List<String> itemTitles = new ArrayList<>();
        if (ThemeConfig.isRedTheme) {
            itemIcons.add("ppa_floatview_icon_activity");
            itemTitles.add("活动红包");
        }
        itemIcons.add("ppa_floatview_icon_pwd");
        itemTitles.add("修改密码");

        if (AccountManager.get().getUser().getIs_bindphone() == 1) {
            itemIcons.add("ppa_floatview_icon_unbind");
            itemTitles.add("解绑手机");
        } else {
            itemIcons.add("ppa_floatview_icon_bind");
            itemTitles.add("绑定手机");
        }

        if (AccountManager.get().getUser().getIs_idauth() == 0 || AccountManager.get().getUser().getIs_idauth() == 2) {
            itemIcons.add("ppa_floatview_icon_realname");
            itemTitles.add("实名认证");
        }

        if (SdkCore.get().mAnnouncementInfo != null && SdkCore.get().mAnnouncementInfo.isShow()) {
            itemIcons.add("ppa_floatview_icon_announcement");
            itemTitles.add("公告");
        }

        itemIcons.add("ppa_floatview_icon_switch");
        itemTitles.add("切换账号");

        String[] icons = new String[itemIcons.size()];
        itemIcons.toArray(icons);
        String[] titles = new String[itemTitles.size()];
        itemTitles.toArray(titles);

        adapter.setItemIcons(icons);
        adapter.setItemTitles(titles);
    }

    /**
     * Holds parallel arrays: itemIcons[i] is both the drawable name and the key that getItem
     * returns, and itemTitles[i] is its label. The setters only replace arrays, so callers must
     * call notifyDataSetChanged themselves.
     */
    public static class MenuAdapter extends BaseAdapter {

        public String[] itemIcons;
        public String[] itemTitles;
        public LayoutInflater inflater;
        public Context context;

        public MenuAdapter(Context context, String[] itemIcons, String[] itemTitles) {
            this.itemIcons = itemIcons;
            this.itemTitles = itemTitles;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setItemIcons(String[] itemIcons) {
            this.itemIcons = itemIcons;
        }

        public void setItemTitles(String[] itemTitles) {
            this.itemTitles = itemTitles;
        }

        /**
         * The count comes from the icons alone, so titles must be at least as long or getView goes
         * out of range.
         */
        public int getCount() {
            return itemIcons.length;
        }

        public String getItem(int position) {
            return itemIcons[position];
        }

        /**
         * 获取ListView项的id，这里默认用position代替
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            // A new item view is inflated on every call; the view passed in is not reused.
            view = inflater.inflate(ResourceUtil.getLayoutId(context, "ppa_grid_item"), null);
            ImageView icon = view.findViewById(ResourceUtil.getId(context, "activity_image"));
            TextView title = view.findViewById(ResourceUtil.getId(context, "activity_text"));
            // The icon name is turned into a drawable id by name when the item is bound.
            icon.setImageResource(ResourceUtil.getDrawableId(context, itemIcons[position]));
            title.setText(itemTitles[position]);
            return view;
        }
    }
}
