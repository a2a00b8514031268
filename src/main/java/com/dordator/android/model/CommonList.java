/*
 * Plain record with a person id, a contact person id, creation and update timestamps and an
 * integer delete flag.
 */
package com.dordator.android.model;

public class CommonList {

    public String update_time;
    public int is_delete;
    public int id;
    public String create_time;
    public int person_id;
    public int contact_person_id;
}
