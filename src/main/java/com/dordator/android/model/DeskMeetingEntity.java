/*
 * Serializable record for one schedule or meeting entry, with an id, a meeting id, name, place,
 * start and end times, an all-day flag, a url and a type; every field, including the times and the
 * flag, is kept as a String.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class DeskMeetingEntity implements Serializable {

    public String id;
    public String meeting_id;
    // 开始时间
    public String schedule_start_time;
    // 截至时间
    public String schedule_end_time;
    // 地点
    public String schedule_place;

    public String schedule_name;

    public String is_allday;

    public String url;

    public String type;
}
