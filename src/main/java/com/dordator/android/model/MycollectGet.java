/*
 * Serializable wrapper with a date string and a list of MycollectPost records.
 */
package com.dordator.android.model;

import java.io.Serializable;
import java.util.List;

public class MycollectGet implements Serializable{

    public String date;
    public List<MycollectPost> list;


}
