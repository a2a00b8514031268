/*
 * Result type extending RequestBaseResult that adds a date string and a list of CommonList
 * records.
 */
package com.dordator.android.model;

import com.dordator.android.model.response.RequestBaseResult;

import java.util.List;

public class CollectCommon extends RequestBaseResult {

    public String date;
    public List<CommonList> list;
}
