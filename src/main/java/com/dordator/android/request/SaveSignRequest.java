/*
 * Posts a caller-built body to a caller-supplied signature URL, tags the request with the caller's
 * tag and queues it. The URL, body and tag are all chosen by the caller.
 */
package com.dordator.android.request;

import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;

/**
 * 保存签名  请求
 */
public class SaveSignRequest extends HuaxiaBaseRequest {
    public void save(String tag, String signUrl, String body, NewcgListener listener) {
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.POST, signUrl, body,
                        listener.SuccessListener(), listener.ErrorListener());
        newcgStringRequest.setTag(tag);
        queue.add(newcgStringRequest);
    }
}
