package com.dordator.android.model;

public class TitleBarView {
    /* 提供给异常退出状态,状态栏左部显示图片地址
   * {"ct":1,"p":0,"s":"logo"}
   * {"ct":1,"p":1,"s":"logo"}
   */
    public static String urlStart = "setnavbar://";
    /**
     * Keys ct, p and s match the sample objects above; the rest have no sample there.
     */
    public static String CONTROLTYPE = "ct";
    public static String POSITION = "p";
    public static String STYLE = "s";
    public static String DATA = "d";
    public static String CALLBACK = "cb";
    public static String BTN = "btn";
    public static String LS = "ls";
    public static String LB = "lb";
    /**
     * These static fields are not final, so any code can reassign them.
     */
    public static String R = "r";
    public static String M = "m";
    public static String L = "l";
    public static String SELECTEDINDEX = "si";

    public String controlType;
    public String position;
    public String data;
    public String callBack;
    public String localCall;
    public String fontColor;
    public String fontSize;
    /**
     * selectedIndex is an int that defaults to 0; the other instance fields are Strings.
     */
    public int selectedIndex;
}
