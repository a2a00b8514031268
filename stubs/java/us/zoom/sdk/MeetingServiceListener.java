// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingServiceListener, which no registry serves.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
