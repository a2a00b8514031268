/*
 * Serializable push entry carrying a string-to-integer data map, message text, a tab selector and
 * a sound name; MessagePushResult holds a list of these.
 */
package com.dordator.android.model;

import java.io.Serializable;
import java.util.HashMap;

public class MessagePush implements Serializable {
    public HashMap<String, Integer> data;
    public String message;
    public int tab;     // 0:聊天;1:邮件
    public String sound;
}
