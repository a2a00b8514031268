/*
 * Serializable holder for one advertisement image entry: its display counts and timings, a start
 * and end time window, a sort order, image and link strings, and int arrays of target department
 * and person ids.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class ADImageEntity implements Serializable {

    public int id;

    /**
     * 通过备注标识广告
     */
    public String ad_desc;
    public int shownum;
    public int stand_time;
    public int time_lag;
    public String start_time, end_time;
    public String ad_url;
    public String ad_img_src;
    public int sort;
    public String isall;
    public String islogin;
    public int[] deptid, personid;

}
