/*
 * Version check response extending RequestBaseResult, with the download URL, md5, memo and
 * version, and the disable and recommend dates kept as strings.
 */
package com.dordator.android.model.response;

public class CheckVersionResult extends RequestBaseResult {

    public String disable_time; //版本停用日期
    public String download_url;
    public String md5;
    public String memo;
    public String recommend_time; //版本推荐更新日期
    public int status;                  //版本强制更新标志 0:强制更新 1:不强制
    public String version;

}
