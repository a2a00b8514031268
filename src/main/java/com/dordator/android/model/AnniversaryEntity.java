/*
 * Serializable holder for a message string plus two image URL strings.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class AnniversaryEntity implements Serializable {
    public String msg;
    public String anniversaryurl1;      //生日图片
    public String anniversaryurl2;      //生日分享图片
}
