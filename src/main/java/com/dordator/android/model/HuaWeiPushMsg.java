/*
 * Serializable push message payload made of a tab selector plus content and title text.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class HuaWeiPushMsg implements Serializable {
    public int tab;     // 0:聊天;1:邮件
    public String content;
    public String title;
}
