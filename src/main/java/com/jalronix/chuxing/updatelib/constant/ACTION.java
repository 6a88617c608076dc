package com.jalronix.chuxing.updatelib.constant;

/**
 * 常量
 */
public class ACTION {

    //更新通知栏的动作
    public static final String UPDATE_NOTIFICATION_CLICK =
            "update_notification_click";
}
