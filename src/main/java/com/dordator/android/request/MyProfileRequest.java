/*
 * Reads and updates the signed-in user's profile and uploads an avatar. The GET and PUT go to
 * /my/profile, while the avatar POST goes to the separate MYICON_PUSH_URL. Where a body is needed
 * it is a small JSON object built with Gson's JsonObject. Each request is tagged and added to the
 * inherited queue, with results reported through the NewcgListener passed in.
 */
package com.dordator.android.request;

import android.content.Context;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.JsonObject;

/**
 * 用户信息请求
 */
public class MyProfileRequest extends HuaxiaBaseRequest {

    private static final String MY_PROFILE_URL = GlobalPamas.BASE_URL + "/my/profile";

    private static final String TAG_REQUEST_PUT = "MyProfileUpdate";

    private static final String TAG_REQUEST_MYICON = "PushMyIcon";

    /**
     * Both constructors do the same thing; the context is ignored.
     */
    public MyProfileRequest(Context mContext) {
    }

    public MyProfileRequest() {
        super();
    }

    public void myProfileGet(String mFlag, NewcgListener newcgListener) {
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.GET, MY_PROFILE_URL, null,
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        // Unlike the other methods here, this one takes its tag from the caller, so different
        // screens can fetch the profile and cancel only their own request.
        newcgStringRequest.setTag(mFlag);
        queue.add(newcgStringRequest);
    }

    public void myProfilePut(String sign, String addr, NewcgListener newcgListener) {
        JsonObject jsonObject = new JsonObject();
        // The body is {"sign":..., "addr":...}, so every PUT sends both fields whatever the caller
        // meant to change.
        jsonObject.addProperty("sign", sign);
        jsonObject.addProperty("addr", addr);
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.PUT, MY_PROFILE_URL, jsonObject.toString(),
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_PUT);
        queue.add(newcgStringRequest);
    }

    public void postMyIcon(String image, NewcgListener newcgListener) {
        JsonObject jsonObject = new JsonObject();
        // The image string goes into the "avatar" property as given; its encoding is left to the
        // caller.
        jsonObject.addProperty("avatar", image);
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.POST, GlobalPamas.MYICON_PUSH_URL, jsonObject.toString(),
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_MYICON);
        queue.add(newcgStringRequest);
    }

}
