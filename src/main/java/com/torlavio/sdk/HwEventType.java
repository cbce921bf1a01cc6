package com.torlavio.sdk;

/**
 * 华为的自定义事件类型枚举
 */

public enum HwEventType {
    /**
     * 初始化
     */
    INIT,
    /**
     * 账户登陆退出
     */
    LOGIN_CANCEL,
    /**
     * 账户登陆失败
     */
    LOGIN_FAIL,
    /**
     * 未实名认证
     */
    VERIFY
}
