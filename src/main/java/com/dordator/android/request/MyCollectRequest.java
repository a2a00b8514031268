/*
 * Sends the favourites requests to the server's /favorite endpoint: posting a new entry, listing
 * entries changed since a given time, and deleting one entry by id. Each method builds a
 * NewcgStringRequest wired to the caller's NewcgListener callbacks. It tags the request with a
 * fixed per-operation tag and adds it to the queue inherited from HuaxiaBaseRequest. The call
 * returns at once, and the result arrives later through the listener.
 */
package com.dordator.android.request;

import android.content.Context;

import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.Log;
import com.google.gson.JsonObject;

/**
 * 我的收藏
 */
public class MyCollectRequest extends HuaxiaBaseRequest {

    private static final String TAG = "MyCollectRequest";

    private static final String MY_PROFILE_URL = GlobalPamas.BASE_URL + "/favorite";

    private static final String TAG_REQUEST_POST = "MyCollectPOST";

    private static final String TAG_REQUEST_GET = "MyCollectGET";


    private static final String TAG_REQUEST_DELETE = "MyCollectDELETE";

    /**
     * The context argument is not kept; the implicit super() call is all the construction done.
     */
    public MyCollectRequest(Context mctx) {
    }

    public void postCollect(MyCollectEntity myCollectEntity, NewcgListener newcgListener) {
        JsonObject postCollect = new JsonObject();
        JsonObject content = new JsonObject();
        // The four entry fields go into an inner object first. That object is then serialized to a
        // string and stored as the value of "content", so the body carries the entry as an escaped
        // JSON string rather than as a nested object.
        content.addProperty("collectionTime", myCollectEntity.collectionTime);
        content.addProperty("detailUrl", myCollectEntity.detailUrl);
        content.addProperty("source", myCollectEntity.source);
        content.addProperty("title", myCollectEntity.title);

        /*********
         * 上传 格式：{"content": "{\"title\":\"dfff\",\"detailUrl\":\"dfff\",\"source\":\"ddd\",\"collectionTime\":\"2016/6/6 18:47:55\"}"}
         **/
        postCollect.addProperty("content", content.toString());
        Log.log(TAG, "上传收藏POST==" + postCollect.toString());
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.POST, MY_PROFILE_URL, postCollect.toString(),
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        // Each operation has one fixed tag, so every pending favourite post shares it and can be
        // cancelled together through Volley's tag-based cancellation.
        newcgStringRequest.setTag(TAG_REQUEST_POST);
        queue.add(newcgStringRequest);
    }

    public void getCollect(String updateTime, NewcgListener newcgListener) {

        Log.log(TAG, "上次更新收藏时间：" + updateTime);
        // The time is appended unchanged as the date query parameter, e.g. updateTime "123" gives
        // BASE_URL + "/favorite/list?date=123".
        String MY_PROFILE_URL_GET = MY_PROFILE_URL + "/list?date=" + updateTime;
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.GET, MY_PROFILE_URL_GET, null,
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_GET);
        queue.add(newcgStringRequest);
    }


    public void deleteCollect(String serviceId, NewcgListener newcgListener) {
        // The entry is identified only by the id query parameter; the DELETE carries no body.
        String MY_PROFILE_URL_DELETE = MY_PROFILE_URL + "?id=" + serviceId;

        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.DELETE, MY_PROFILE_URL_DELETE, null,
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_DELETE);
        queue.add(newcgStringRequest);
    }
}
