/*
 * Serializable pair of Contact and Dept lists; UpdatedAll holds it as its deletes part, next to
 * UpdatedContactsDept for updates.
 */
package com.dordator.android.model;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;

import java.io.Serializable;
import java.util.List;

public class DeleteContactsDept implements Serializable {
    public List<Contact> persons;
    public List<Dept> depts;

}
