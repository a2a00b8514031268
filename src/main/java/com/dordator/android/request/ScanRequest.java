/*
 * Handles two scan-related calls: a plain GET to the configured SCAN_SUCCESS address, and a POST
 * to a sign-image URL. The POST body gives a position as x and y coordinates plus a position
 * string. Both calls reuse the listener's callbacks, use fixed tags and go onto the inherited
 * queue.
 */
package com.dordator.android.request;

import android.content.Context;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.Gson;

import java.io.Serializable;

public class ScanRequest extends HuaxiaBaseRequest {
    private static final String TAG_REQUEST_GET = "SCAN SUCCESS";
    private static final String TAG_REQUEST_SIGN = "SCAN_SIGN_SUCCESS";
    private static final String SCAN_SUCCESS = GlobalPamas.SCAN_SUCCESS;

    public ScanRequest(Context mctx) {
    }

    public void getScan(NewcgListener newcgListener) {
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.GET, SCAN_SUCCESS, null,
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_GET);
        queue.add(newcgStringRequest);
    }

    /**
     * Gson serializes SignBody by its field names, e.g. x=12.5, y=40, postion "top" gives
     * {"xaxis":12.5,"yaxis":40.0,"position":"top"}. Renaming a field changes the JSON key the
     * server receives.
     */
    public void getSign(String signimgurl, double x, double y, String postion, NewcgListener newcgListener) {
        SignBody signBody = new SignBody();
        signBody.xaxis = x;
        signBody.yaxis = y;
        signBody.position = postion;
        String body = new Gson().toJson(signBody);
        NewcgStringRequest newcgStringRequest = new NewcgStringRequest(NewcgStringRequest.Method.POST,
                signimgurl,
                body,
                newcgListener.SuccessListener(),
                newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_SIGN);
        queue.add(newcgStringRequest);
    }


    class SignBody implements Serializable {
        double xaxis;
        double yaxis;
        String position;
    }
}
