package com.milero.sdk.cp;

/**
 * 用户数据上报枚举类
 */
public enum SubmitUserInfoCode {
    /**
     * 创建角色
     */
    CODE_CREATE_ROLE,
    /**
     * 进入游戏服务器
     */
    CODE_LOGIN_SERVER,
    /**
     * 更新等级
     */
    CODE_UPDATE_LEVE,
}
