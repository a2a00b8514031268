/*
 * Serializable row model for one message reminder, used both in reminder lists and, through
 * Search4ShowInfo, in search results; it gathers sender details, module name and icon, read state,
 * counts, send time and navigation data. It extends MessageReminderEntity, so each instance also
 * carries a SlidingViewItem reference. Because that superclass is not Serializable, Java
 * serialization skips the inherited field and it comes back null after deserialization.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class MessageReminder extends MessageReminderEntity implements Serializable{
    // 点击更多时网络请求
    public int typeID;
    public int msgID;
    public int todoType;        // 待办Type
    public int orderInTop;
    public String moduleName;
    public String moduleIcon;
    public String updateTime;
    public int count;
    public int isRead;
    public String fromUserIcon;
    public String fromUserName;
    public String fromUserTitle;
    public int gender;
    public String fromUserDeptName;
    public int fromUserID;
    public String title;
    public String content;
    public String sendTime;
    // 搜索：不密集显示
    public String fullPinYinName;
    public int toUserID;
    public int bizModuleID;

    public String gotoURL;

    public int gotoMode;

    public String partner;
}
