/*
 * Mail status response extending RequestBaseResult, with the unread count, the latest unread mail
 * details and the mail system address.
 */
package com.dordator.android.model.response;

import com.dordator.android.model.UnreadMailInfo;

public class MailInfoResult extends RequestBaseResult {

    // 未阅邮件数
    public int unreadMailCount;
    // 最新未读邮件信息
    public UnreadMailInfo lastUnreadMailInfo;
    // 邮件系统地址
    public String url;
}
