// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingService, which no registry serves. No meeting takes
// place: a start or join request is checked and answered with a result code; an accepted one is
// reported to the listeners, on the main thread, as connecting and then as ended, since no meeting
// server can be reached. Only the members the app calls, and the codes they answer with.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingService {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
    public static final int MEETING_ERROR_NETWORK_UNAVAILABLE = 2;
    public static final int MEETING_EVENT_CONNECTING = 1;
    public static final int MEETING_EVENT_DISCONNECTED = 2;
    public static final int USER_TYPE_API = 99;

    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<MeetingServiceListener>();

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
                            String displayName, StartMeetingOptions options) {
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(zoomToken) || userType != USER_TYPE_API
                || !isMeetingNo(meetingNo) || TextUtils.isEmpty(displayName)) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return connect();
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, String password, JoinMeetingOptions options) {
        if (context == null || !isMeetingNo(meetingNo) || TextUtils.isEmpty(displayName)) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return connect();
    }

    private static boolean isMeetingNo(String meetingNo) {
        return !TextUtils.isEmpty(meetingNo) && TextUtils.isDigitsOnly(meetingNo);
    }

    private int connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MeetingServiceListener l : listeners) l.onMeetingEvent(MEETING_EVENT_CONNECTING, MEETING_ERROR_SUCCESS, 0);
                for (MeetingServiceListener l : listeners) l.onMeetingEvent(MEETING_EVENT_DISCONNECTED, MEETING_ERROR_NETWORK_UNAVAILABLE, 0);
            }
        });
        return MEETING_ERROR_SUCCESS;
    }
}
