/*
 * Serializable base for the response models, holding an error code and message, a content string,
 * a legacy error integer, msg text and an HTTP status.
 */
package com.dordator.android.model.response;

import java.io.Serializable;

public class RequestBaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    // 错误编码
    public int ecode;
    // 错误信息
    public String emsg;
    // 文件传输名
    public String content;
    // 旧版本使用字段
    public int error;
    public String msg;
    /**
     * Starts at 200, so a result whose HTTP code is never set reads as a success code.
     */
    public int httpCode = 200;
}
