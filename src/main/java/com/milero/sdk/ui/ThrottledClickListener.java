/*
 * Base click listener that drops a tap arriving under 500 ms after the previous tap on the same
 * instance and forwards every other tap to onThrottledClick.
 */
package com.milero.sdk.ui;

import android.view.View;

import com.milero.sdk.util.LogUtil;

/**
 * 防抖动点击监听器
 * 用于防止用户在短时间内重复点击（进入2次）
 * 继承此类并实现onThrottledClick方法来处理点击事件
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    // 最后一次点击的时间戳
    public long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();

        // 计算与上次点击的时间间隔
        long timeInterval = currentTime - lastClickTime;

        // 更新最后点击时间
        lastClickTime = currentTime;

        // 判断时间间隔是否小于500毫秒
        if (timeInterval < 500) {
            // 如果小于500毫秒，视为快速重复点击，不执行回调
            LogUtil.dwithLine("快速点击了两次...");
            // Because the time was already updated, taps steadily 300 ms apart are all dropped
            // after the first, even once 600 ms have passed since the accepted one.
            return;
        }

        // 执行实际的点击回调
        onThrottledClick(v);
    }

    /**
     * 具体的点击事件处理方法
     * 由子类实现，只有在非快速连续点击时才会被调用
     *
     * @param v 被点击的视图
     */
    public abstract void onThrottledClick(View v);
}
