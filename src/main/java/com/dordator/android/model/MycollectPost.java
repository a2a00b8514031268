/*
 * Serializable record holding a content string tied to a person id, with creation and update
 * timestamps and an integer delete flag.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class MycollectPost implements Serializable{

    public String update_time;
    public int is_delete;
    public int id;
    public String create_time;
    public String content;
    public int person_id;
}
