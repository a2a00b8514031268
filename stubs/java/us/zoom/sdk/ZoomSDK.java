// Stand-in for the Zoom SDK's us.zoom.sdk.ZoomSDK, which no registry serves. There is no meeting
// engine here: initialize checks that key, secret and domain are given, reports the result to the
// listener and, on success, offers a MeetingService stand-in. Only the members the app calls.
package us.zoom.sdk;

import android.content.Context;
import android.text.TextUtils;

public final class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private MeetingService meetingService;

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener) {
        int result = ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS;
        if (context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(domain)) {
            synchronized (this) {
                if (meetingService == null) meetingService = new MeetingService();
            }
            result = ZoomError.ZOOM_ERROR_SUCCESS;
        }
        if (listener != null) listener.onZoomSDKInitializeResult(result, 0);
    }

    public synchronized boolean isInitialized() {
        return meetingService != null;
    }

    /** The meeting service, or null before a successful initialize. */
    public synchronized MeetingService getMeetingService() {
        return meetingService;
    }
}
