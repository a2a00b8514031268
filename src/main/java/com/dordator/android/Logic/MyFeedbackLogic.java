/*
 * Sends feedback text to the server through MyFeedbackRequest and reduces every outcome to two
 * empty hooks: feed() for success and feedError() for each failure path. A subclass overrides
 * those hooks to react. In this class they do nothing, so the result is otherwise dropped.
 */
package com.dordator.android.Logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.MyFeedbackRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

/**
 * @description 提交意见反馈
 */
public class MyFeedbackLogic {
    private final String TAG = "MyFeedbackLogic";
    private Context mContext;

    public MyFeedbackLogic(Context mContext) {
        this.mContext = mContext;
    }

    @SuppressLint("NewApi")
    public void feedBack(String feed) {
        // A new request is built on each call from the stored context, and nothing is kept between
        // calls.
        MyFeedbackRequest request = new MyFeedbackRequest(mContext);
        // Success needs a non-empty body whose msg is exactly "ok". Any other msg, or a parse
        // failure caught below, calls feedError() instead.
        request.myFeedBack(feed, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                super.handlerSuccess(response);
                try {
                    // A null response makes isEmpty() throw, and the catch below turns that into
                    // the same server-return error as an empty body.
                    if (!response.isEmpty()) {
                        Gson g = new Gson();
                        RequestBaseResult mEntity = g.fromJson(response, RequestBaseResult.class);
                        if ("ok".equals(mEntity.msg)) {
                            Log.log(TAG, "意见反馈成功");
                            feed();
                        } else {
                            feedError(mEntity);
                        }
                    } else {
                        feedError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                    }
                } catch (Exception e) {
                    // This also covers Gson returning null for the body, because reading
                    // mEntity.msg then throws.
                    feedError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                // Errors reported by the request layer also reach feedError().
                feedError(result);
            }
        });
    }

    public void feedError(RequestBaseResult result) {
    }

    public void feed() {
    }

}
