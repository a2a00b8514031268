/*
 * Groups one category's search results under its name for display.
 */
package com.dordator.android.model;

import java.util.ArrayList;

public class Search4ShowInfo {

    // 查询结果分类
    public String typeName;
    // 当前分类下查询结果
    public ArrayList<MessageReminder> searchResult;
}
