package com.velvorix.support.base;

/**
 * 事件统计
 */
public class Event {
    //appsflyer
    public static final String NAME_APPSFLYER_LOGIN = "login";//登录
}
