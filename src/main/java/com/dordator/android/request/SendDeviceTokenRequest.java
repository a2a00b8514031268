/*
 * Registers the device's push token with the server by sending a PUT of {"device_token": token} to
 * /my/device_token. It uses the caller's tag and listener and the inherited queue.
 */
package com.dordator.android.request;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.JsonObject;

public class SendDeviceTokenRequest extends HuaxiaBaseRequest {

    private static String SDT_URL = GlobalPamas.BASE_URL + "/my/device_token";

    public void send(String tag, String token, NewcgListener newcgListener) {
        JsonObject jsonObject = new JsonObject();
        // The token is sent as given; nothing here checks for an empty or null value.
        jsonObject.addProperty("device_token", token);
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.PUT, SDT_URL, jsonObject.toString(),
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(tag);
        queue.add(newcgStringRequest);
    }

}
