/*
 * Talks directly to the WeChat API. One GET fetches an access token with the client-credential
 * grant, and one POST sends a subscribe template message using a token passed in. The host comes
 * from the system property oa.wx.url, with a built-in default when it is unset.
 */
package com.dordator.android.request;

import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;

public class WXRequest extends HuaxiaBaseRequest {

    private static final String TAG_REQUEST = "WXRequest";
    private static final String TAG_PostREQUEST = "WXRequestpost";

    public void getAccessToken(NewcgListener newcgListener) {
        // The path is appended straight after the host value, so an oa.wx.url override must end
        // with a slash.
        String access_token_url = System.getProperty("oa.wx.url", "https://api.weixin.qq.com/") + "cgi-bin/token?grant_type=client_credential"
                + "&appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET";
        NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET, access_token_url,
                null, newcgListener.SuccessListener(), newcgListener.ErrorListener());

        request.setTag(TAG_REQUEST);
        queue.add(request);
    }

    public void postSubscribe(String accessToken, String body, NewcgListener newcgListener) {
        // The accessToken is appended to the query unencoded, and the body is sent exactly as
        // given.
        String subscribeUrl = System.getProperty("oa.wx.url", "https://api.weixin.qq.com/") + "cgi-bin/message/template/subscribe?access_token="
                + accessToken;
        NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST, subscribeUrl,
                body, newcgListener.SuccessListener(), newcgListener.ErrorListener());

        request.setTag(TAG_PostREQUEST);
        queue.add(request);
    }

}
