/*
 * Sends a device token to the server under SENDTOKEN_RESULT_TAG, so cancelRequest() can cancel it
 * by that tag. The parsed reply or the request layer's error goes to one of two empty hooks.
 */
package com.dordator.android.Logic;

import android.annotation.SuppressLint;

import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.HuaxiaBaseRequest;
import com.dordator.android.request.SendDeviceTokenRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.google.gson.Gson;

/**
 * @description 发送设备token
 */
public class SendDeviceTokenLogic {
    /**
     * Public, so other code can cancel this request by the same tag.
     */
    public static final String SENDTOKEN_RESULT_TAG = "SendDeviceTokenLogic";

    @SuppressLint("NewApi")
    public void send(String token) {
        SendDeviceTokenRequest requst = new SendDeviceTokenRequest();
        requst.send(SENDTOKEN_RESULT_TAG, token, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                Gson gson = new Gson();
                // Any parsed reply counts as success: msg is not inspected, and an empty body
                // reaches updateUIBySucess() as null.
                RequestBaseResult baseResult = gson.fromJson(response,RequestBaseResult.class);
                updateUIBySucess(baseResult);
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }
        });
    }


    public void updateUIByError(RequestBaseResult result) {

    }

    public void updateUIBySucess(RequestBaseResult result) {

    }

    /**
     * @description 取消请求
     */
    public void cancelRequest() {
        HuaxiaBaseRequest.cancelRequest(SENDTOKEN_RESULT_TAG);
    }


}
