package com.milero.sdk.cp;

/**
 * 返回码
 */
public enum YPCode {
    /**
     * 失败
     */
    CODE_FAIL,
    /**
     * 成功
     */
    CODE_SUCCESS,
    /**
     * 取消
     */
    CODE_CANCEL
}
