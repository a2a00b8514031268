/*
 * Tells the server the user is leaving through LogoutRequest and only writes a log line when the
 * reply's msg is "ok". Nothing is reported back: error replies, other messages and parse failures
 * are all dropped without any callback.
 */
package com.dordator.android.Logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.LogoutRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

public class LogoutLogic {

    public final String TAG = "LogoutLogic";
    /**
     * Given at construction and handed to each LogoutRequest that userBack creates.
     */
    private Context mContext;

    public LogoutLogic(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @SuppressLint("NewApi")
    public void userBack() {
        LogoutRequest request = new LogoutRequest(mContext);
        request.userOut(new NewcgListener() {

            @Override
            public void handlerSuccess(String result) {
                try {
                    if (!result.isEmpty()) {
                        Gson g = new Gson();
                        RequestBaseResult mEntity = g.fromJson(result, RequestBaseResult.class);
                        if (mEntity.msg.equals("ok")) {
                            Log.log(TAG, "成功退出");
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Empty, so a failed logout leaves no trace here.
            @Override
            public void handlerError(RequestBaseResult result) {
            }
        });
    }
}
