/*
 * Adds a company code and a desktop-loaded flag to the inherited shared statics.
 */
package com.dordator.android.app;

public class GlobalPamas extends BaseGlobalPamas{

    public static String COMPANY = "2";

    //工作台获取到后标志完成
    public static boolean isRequestDeskTop =  true;
}
