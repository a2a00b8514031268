/*
 * Posts user feedback to /message/feedback. The caller supplies the whole JSON body as a string,
 * which is sent unchanged. Success and failure go to the given NewcgListener, and the request is
 * tagged "MyFeedback" before it is queued.
 */
package com.dordator.android.request;

import android.content.Context;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;

/**
 * 意见反馈
 */

public class MyFeedbackRequest extends HuaxiaBaseRequest {


    private static final String MY_PROFILE_URL = GlobalPamas.BASE_URL + "/message/feedback";

    private static final String TAG_REQUEST_POST = "MyFeedback";


    public MyFeedbackRequest(Context ctx) {

    }

    /**
     * No validation or wrapping happens here, so jsonString must already be in the format the
     * server expects.
     */
    public void myFeedBack(String jsonString, NewcgListener newcgListener) {

        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.POST, MY_PROFILE_URL, jsonString,
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_POST);
        queue.add(newcgStringRequest);
    }
}
