package com.dordator.android.model;

import java.io.Serializable;

/**
 * 广告图对象
 */

public class Advertisement implements Serializable {
    // 数据库id
    public int id;
    // 链接地址
    public String jump_url;
    // 创建时间
    public String create_time;
    // 顺序
    public String ordered;
    // 是否已删除 1==删除
    public String is_delete;
    // 图片名字
    public String picture;
    // 状态,1启用,0不启用
    public String status;
    // 文字内容
    public String memo;
}
