/*
 * Implements a draggable 65dp floating button that is added to the host activity's WindowManager
 * and placed by the x and y fields of layoutParams. show adds it and, once posted, tucks it half
 * past the nearer side edge. A drag rewrites layoutParams and calls updateViewLayout. On release
 * the button animates fully onto the nearer edge; a short press also opens FloatMenu and calls
 * OnFloatClickListener. Edge targets come from getNeededWidth, and the vertical target from
 * PopupPositioner, which is fed cutout data that getNotchParams collects asynchronously.
 */
package com.milero.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.milero.sdk.account.FloatMenu;
import com.milero.sdk.config.ThemeConfig;
import com.milero.sdk.popup.PopupPositioner;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.util.ViewUtil;

import java.util.List;

public class MyFloatView extends FrameLayout {
    public WindowManager windowManager;//用于添加删除悬浮窗布局
    public WindowManager.LayoutParams layoutParams;
    /**
     * Top-left position that would centre the button under the finger at ACTION_DOWN; used only as
     * the origin for the 10px drag threshold.
     */
    public float downX, downY;
    public OnFloatClickListener clickListener;
    /**
     * Current move animation: animateMove assigns a new set and cancelAnimation stops and clears
     * it.
     */
    public AnimatorSet animatorSet;//移动的动画
    /**
     * While true, onInterceptTouchEvent takes every touch away from the child content so that
     * onTouchEvent handles drags and clicks.
     */
    public boolean allowTouch = true;//标记是否要拦截触屏事件
    public Context context;
    /**
     * Set at ACTION_DOWN, so isQuickClick measures how long the press lasted.
     */
    public long lastTouchTime = 0L;//上次点击事件

    /**
     * Stops show from adding the view twice; removeFloat resets it so the button can be shown
     * again.
     */
    public boolean shown = false;
    /**
     * The cutout fields are set only on API 28+ after getNotchParams' posted runnable runs; until
     * then, or with no cutout, they keep null and 0.
     */
    public List<Rect> notchRects = null; //刘海 布局
    public int notchLeft = 0;
    public int notchRight = 0;

    /**
     * Side chosen by the last moveToEdge, passed to FloatMenu so the menu opens toward the screen.
     */
    public boolean atLeftEdge = true;
    public MyFloatView(Context context, int x, int y, int layoutId) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null); //根据布局id加载布局
        init(context, contentView, x, y);
    }

    public MyFloatView(Context context, int x, int y, View view) {
        super(context);
        this.context = context;
        init(context, view, x, y);
    }
    /**
     * context must be an Activity, because its window flags are read here. The button window takes
     * those flags and adds no-limits, not-focusable and fullscreen, so it can extend past the
     * screen edges and never takes key focus from the activity.
     */
    public final void init(Context context, View contentView, int x, int y) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // On devices SystemUtils reports as Huawei the type is TYPE_APPLICATION; elsewhere it is
        // an application panel over the activity window.
        if (SystemUtils.isHuawei()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        }

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888; //像素点颜色格式
        Activity activity = (Activity) context;
        layoutParams.flags = activity.getWindow().getAttributes().flags
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS // 允许窗体超出屏幕
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE	// 释放焦点
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                ;

        layoutParams.width = ViewUtil.dpToPx(65, this);
        layoutParams.height = ViewUtil.dpToPx(65, this);
        layoutParams.x = x;
        layoutParams.y = y;
        if (contentView != null) {
            addView(contentView);
        }
    }

    /**
     * The insets are read in a runnable posted to the decor view rather than directly, so that
     * getRootWindowInsets is queried from the decor view's message queue. Below API 28 nothing is
     * read.
     */
    private void getNotchParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = ((Activity)this.context).getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if(displayCutout != null){
                        notchLeft = displayCutout.getSafeInsetLeft();
                        notchRight = displayCutout.getSafeInsetRight();
                        notchRects = displayCutout.getBoundingRects();
                    }
                }
            });
        }
    }

    private ViewGroup getActivityRootView() {
        View decorView = ((Activity)this.context).getWindow().getDecorView();
        return (ViewGroup)decorView;
    }

    /**
     * Example: an application width of 2340 in landscape with a visible 126px navigation bar gives
     * 2214. In portrait the bar is never subtracted.
     */
    private int getNeededWidth() {
        int screenWidth = SystemUtils.getApplicationWidth((Activity)this.context);
        int navBarWidth = 0;
        boolean isLandscape = DeviceUtil.isLandscape(this.context);
        if (isLandscape && SystemUtils.isNavBarVisible((Activity)this.context)) {
            navBarWidth = SystemUtils.getNavigationBarHeight(this.context);
        }
        return screenWidth - navBarWidth;
    }

    /**
     * Returns false when there is no window manager, or on API 19+ when the view is not attached,
     * or below 19 when removal throws. shown is cleared in every case.
     */
    public boolean removeFloat() {
        boolean removed = true;
        shown = false;
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isAttachedToWindow()) {
                    windowManager.removeViewImmediate(this);
                } else {
                    removed = false;
                }
            } else {
                try {
                    if (getParent() != null) {
                        windowManager.removeViewImmediate(this);
                    }
                }catch (Exception e) {
                    removed = false;
                }
            }
        } else {
            removed = false;
        }

        return removed;
    }

    /**
     * Stops the move where it is, so layoutParams keeps the last animated position and the finger
     * can take over.
     */
    public final void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.pause();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public final void animateAlpha(float fromAlpha, float toAlpha) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", fromAlpha, toAlpha);
        alphaAnimator.setDuration(600L);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.start();
    }

    /**
     * Fades in over 600 ms and, after 3 s, moves to the nearer edge; animateMove then tucks it
     * half away.
     */
    public void showAndAutoHide() {
        if (isAttachedToWindow()) {
            animateAlpha(0.0F, 1.0F);
            moveToEdge(3000);
        } else {
            LogUtil.e("XH Float View is not to attch to window!!!");
        }
    }

    /**
     * Example: down at t=1000 and up at t=1080 gives 80 < 120, so a click. lastTouchTime is then
     * overwritten with the current time.
     */
    public final boolean isQuickClick(){
        long currentTime = System.currentTimeMillis();
        boolean quickClick = currentTime - lastTouchTime < 120;
        lastTouchTime = currentTime;
        return quickClick;
    }

    /**
     * True when the button is tucked. With a width of 130 and a needed width of 1080, that means x
     * < 0 or x >= 1015.
     */
    public boolean isOffScreen() {
        return this.layoutParams.x < 0 || this.layoutParams.x >= this.getNeededWidth() - this.getWidth() / 2;
    }

    /**
     * x goes to 0 or to neededWidth minus width, so the whole button shows against the nearer
     * side.
     */
    public final void moveToEdge(int delay) {
        boolean isLeft = PopupPositioner.isLeftHalf(context, this.layoutParams.x);
        int dstY = PopupPositioner.computeY(context, this.layoutParams, getAnchorInfo());
        int dstX = isLeft ? 0 : this.getNeededWidth() - this.getWidth();
        atLeftEdge = isLeft;
        this.animateMove(layoutParams.x, layoutParams.y, dstX, dstY, delay);
    }

    /**
     * layoutParams is updated even when the view is detached, so a later addView in show uses the
     * new spot.
     */
    public final void moveTo(int x, int y) {
        this.layoutParams.x = x;
        this.layoutParams.y = y;
        if (this.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this, this.layoutParams);
        }
    }
    /**
     * Runs x and y as two int animators inside one 300 ms linear set. Each writes its coordinate
     * into layoutParams and pushes the layout to the window.
     */
    public final void animateMove(int startX, int startY, final int endX, final int endY, long delay) {
        animatorSet = new AnimatorSet();
        ValueAnimator xAnimator = ValueAnimator.ofInt(startX, endX);
        final ValueAnimator yAnimator = ValueAnimator.ofInt(startY, endY);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                getWindowParams(MyFloatView.this).x = (Integer)valueAnimator.getAnimatedValue();
                moveView(MyFloatView.this, getWindowParams(MyFloatView.this).x, getWindowParams(MyFloatView.this).y);
                // The snap runs only when the x animation ends exactly at endX and the button is
                // still fully on screen, as after moveToEdge. A snap's own end point counts as off
                // screen, so snaps do not chain. Example: with a width of 130 a left snap ends at
                // x = -65, which is below 0.
                if (valueAnimator.getAnimatedFraction() == 1f && getWindowParams(MyFloatView.this).x == endX && !isOffScreen()) {
                    snapToEdgeAfterMove(MyFloatView.this);
                }
            }
        });
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                getWindowParams(MyFloatView.this).y = (Integer)valueAnimator.getAnimatedValue();
                moveView(MyFloatView.this, getWindowParams(MyFloatView.this).x, getWindowParams(MyFloatView.this).y);
            }
        });
        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(300L);
        animatorSet.setStartDelay(delay);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowTouch;
    }

    //处理滑动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions not listed fall to default and return false, so they are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                lastTouchTime = System.currentTimeMillis();
                downX = ((int) event.getRawX() - getMeasuredWidth() / 2);
                downY = ((int) event.getRawY() - getMeasuredHeight() / 2);
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.x = (int) event.getRawX() - getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - getMeasuredHeight() / 2;
                // A move under 10px on both axes changes layoutParams but does not update the
                // window, so slight finger jitter leaves the button still.
                if (Math.abs(layoutParams.y - downY) > 10 || Math.abs(layoutParams.x - downX) > 10) {
                    setBackgroundResource(ResourceUtil.getDrawableId(context, ThemeConfig.floatStyle));
                    moveTo(layoutParams.x, layoutParams.y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancel is handled like a release. Both paths move the button to the edge at once.
            // A quick click also opens the menu, unless the button was tucked at release, and then
            // notifies the listener.
            case MotionEvent.ACTION_UP: {
                if (!isQuickClick()) {
                    moveToEdge(0);

                } else {
                    moveToEdge(0);
                    if (!isOffScreen()) {
                        FloatMenu.showFloatMenu(context, atLeftEdge);//快速点击展示菜单
                    }
                    if (clickListener != null) {
                        clickListener.onFloatClick();
                    }
                }

                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Tucks the button so half its width hangs past the nearer edge, after a 700 ms delay. For
     * example, on the right the target x is neededWidth minus width/2.
     */
    public final void snapToEdge() {
        boolean isLeft = PopupPositioner.isLeftHalf(context, layoutParams.x);
        setBackgroundResource(ResourceUtil.getDrawableId(context, ThemeConfig.floatStyle));
        int dstY = PopupPositioner.computeY(context, this.layoutParams, getAnchorInfo());
        int dstX = isLeft ? -getWidth() / 2 : getNeededWidth() - getWidth() / 2;
        this.animateMove(this.layoutParams.x, this.layoutParams.y, dstX, dstY, 700L);
    }

    /**
     * getNotchParams runs on every call, even when the button is already shown. If shown is
     * already true nothing else happens and true is returned. Otherwise false comes back only when
     * there is no window manager, the view is already attached, or addView throws below API 19.
     */
    public boolean show() {
        getNotchParams();
        boolean added = true;
        if (!shown) {
            shown = true;
            setBackgroundResource(ResourceUtil.getDrawableId(context, ThemeConfig.floatStyle));
            setIsAllowTouch(true);
            // Posted so that snapToEdge runs after addView below, not in the middle of show.
            post(new Runnable() {
                @Override
                public void run() {
                    snapToEdge();
                }
            });

            if (windowManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!isAttachedToWindow()) {
                        windowManager.addView(this, layoutParams);
                    }
                    else {
                        added = false;
                    }
                } else {
                    try{
                        if (getParent() == null) {
                            windowManager.addView(this, layoutParams);
                        }
                    }catch (Exception e) {
                        added = false;
                    }
                }
            } else {
                added = false;
            }
        }
        return added;
    }

    public void hide() {
        LogUtil.e("hide FloatView");
        this.removeFloat();
    }

    public void setFloatViewClickListener(OnFloatClickListener listener) {
        clickListener = listener;
    }
    public void setIsAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    //一个接口，用于处理单击
    public interface OnFloatClickListener {
        void onFloatClick();
    }

    /**
     * The static forwarders below are the entry points the animator listeners use to read the
     * params, move the view and snap.
     */
    public static void moveView(MyFloatView fView, int x, int y) {
        fView.moveTo(x, y);
    }

    public static WindowManager.LayoutParams getWindowParams(MyFloatView fView) {
        return fView.layoutParams;
    }

    public static void snapToEdgeAfterMove(MyFloatView fView) {
        fView.snapToEdge();
    }

    /**
     * Built fresh on each call, so cutout values that getNotchParams fills in later, and the
     * current width, are used.
     */
    public PopupPositioner.AnchorInfo getAnchorInfo() {
        return new PopupPositioner.AnchorInfo(notchRects, this.getWidth(), notchLeft, notchRight);
    }
}
