/*
 * Serializable sharing descriptor with title, description, image URL and target URL; both type and
 * flag default to 0.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class ShareMag implements Serializable {
    public int type = 0;//0是前台显示的title,1是系统的title
    public int flag = 0;//多个内任按钮显示时,画面中只有一个按钮是0,其它全部是1 显示图标
    public String title;
    public String desc;
    public String imgurl;
    public String url;
}
