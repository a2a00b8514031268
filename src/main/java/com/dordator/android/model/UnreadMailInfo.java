/*
 * Subject and data strings for one unread mail; MailInfoResult embeds this as the latest unread
 * mail.
 */
package com.dordator.android.model;

public class UnreadMailInfo {
    //未阅邮件的标题
    public String subject;
    public String data;
}
