/*
 * Meeting response extending RequestBaseResult, with the capacity, join and start URLs, meeting
 * id, uid and token all kept as strings.
 */
package com.dordator.android.model.response;

public class ZoomMeetingResult extends RequestBaseResult {
    public String meeting_capacity;
    public String join_url;
    public String meeting_id;
    public String start_url;
    public String uid;
    public String token;
}
