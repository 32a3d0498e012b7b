/*
 * Callback interface the game implements to get results from the SDK: each method receives a
 * YPCode for init, login, logout, payment, order creation or quit, plus details where the
 * operation produces them.
 */
package com.milero.sdk.cp.listener;

import com.milero.sdk.cp.LoginInfo;
import com.milero.sdk.cp.YPCode;

/**
 * 第三方CP调用该接口，并重写以下方法
 */
public interface YPSdkListener {

    /**
     * 初始化方法,初始化完成后在此方法中进行登录获取用户信息
     */
    void onInit(YPCode code);

    /**
     * 登录后获得到用户信息
     */
    void onLogin(YPCode code, LoginInfo loginInfo);

    /**
     * 切换账户
     */
    void onLogout(YPCode code);

    /**
     * 支付后获得到成功或者失败的信息
     */
    void onPay(YPCode code, String payResult);

    /**
     * 创建订单后获取到的订单信息
     */
    void onCreateOrder(YPCode code, String orderId);

    void onQuit(YPCode code, String message);
}
