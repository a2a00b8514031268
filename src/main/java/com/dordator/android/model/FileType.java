package com.dordator.android.model;

/**
 * 文件类型
 */
public class FileType {
    public String tName; // 文件名 ext
    public int tCode; // 文件名 code

}
