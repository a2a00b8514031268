/*
 * Serializable container for contact and department lists parsed together from JSON, plus a time
 * string; the lists hold DBmodel Contact and Dept objects.
 */
package com.dordator.android.model;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;

import java.io.Serializable;
import java.util.List;

public class ContactsJsonParseEntity implements Serializable {

    public List<Contact> persons;
    public List<Dept> depts;
    public String time;


}
