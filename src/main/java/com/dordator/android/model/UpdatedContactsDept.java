/*
 * Serializable pair of Contact and Dept lists, the same shape as DeleteContactsDept; UpdatedAll
 * holds it as its updates part.
 */
package com.dordator.android.model;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;

import java.io.Serializable;
import java.util.List;

public class UpdatedContactsDept implements Serializable {

    public List<Contact> persons;
    public List<Dept> depts;

}
