/*
 * Response extending RequestBaseResult that adds a list of image address strings.
 */
package com.dordator.android.model.response;

import java.util.List;

public class ImageUpLoadResult extends RequestBaseResult {
    private static final long serialVersionUID = 1L;
    //画像地址
    public List<String> contents;
}
