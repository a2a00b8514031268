/*
 * Asks the app's server to create a meeting by posting {"creator": ..., "attend": ...} to
 * CREATEMEETING_URL, tagged "ZoomMeeting". The response comes back through the listener.
 */
package com.dordator.android.request;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.JsonObject;

/**
 * 创建zoom会议
 */
public class ZoomMeetingRequest extends HuaxiaBaseRequest {

    private static final String TAG_REQUEST = "ZoomMeeting";

    /**
     * 创建会议
     *
     * @param creator  创建人
     * @param attend   参会者
     * @param listener Listener
     */
    public void createMeeting(String creator, String attend, NewcgListener listener) {
        JsonObject postCreateMeeting = new JsonObject();
        postCreateMeeting.addProperty("creator", creator);
        // attend is a single string, so several attendees must already be combined into one value
        // by the caller.
        postCreateMeeting.addProperty("attend", attend);
        NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST,
                GlobalPamas.CREATEMEETING_URL, postCreateMeeting.toString(),
                listener.SuccessListener(), listener.ErrorListener());

        request.setTag(TAG_REQUEST);
        queue.add(request);
    }
}
