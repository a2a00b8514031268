/*
 * Serializable wrapper holding an ecode string and a list of DeskMeetingEntity items.
 */
package com.dordator.android.model;

import java.io.Serializable;
import java.util.List;

public class DeskListMeetingEntity implements Serializable {

    public String ecode;
    public List<DeskMeetingEntity> data;

}
