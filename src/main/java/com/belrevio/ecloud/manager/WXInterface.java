package com.belrevio.ecloud.manager;

import android.content.Context;
import android.content.Intent;

/**
 * 微讯接口声明类
 * <p>
 * <ul>
 * <b>功能</b> 微讯接口声明类
 * </ul>
 * <p>
 *
 */

public interface WXInterface {
    /**
     * 启动联系人添加
     */
    Intent addMember(Context context, String Chatid);
}
