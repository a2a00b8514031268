/*
 * Issues two requests through ScanRequest: a plain scan call, and a sign call that carries a URL,
 * x and y coordinates and a position. Both report through the same two hooks. Success bodies are
 * only logged, never parsed, so requestOk() carries no data, and a subclass cannot tell from it
 * which call finished.
 */
package com.dordator.android.Logic;

import android.content.Context;

import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.ScanRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;

public class ScanLogic {
    private final String TAG = "ScanLogic";

    private Context mContext;

    public ScanLogic(Context mContext) {
        this.mContext = mContext;
    }

    public void getScan() {
        ScanRequest scanRequest = new ScanRequest(mContext);
        scanRequest.getScan(new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                // The listener's own handlerSuccess runs first; the body is then logged and
                // discarded.
                super.handlerSuccess(response);
                Log.log(TAG, "成功返回：" + response);
                requestOk();
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                Log.log(TAG, "错误返回：" + result.toString());
                requestError(result);
            }
        });
    }

    /**
     * 走电签服务的接口
     */
    public void getSign(String signUrl,double x,double y,String position) {
        ScanRequest signRequest = new ScanRequest(mContext);
        // All four arguments are forwarded unchanged, and getSign() does no checking of its own.
        signRequest.getSign(signUrl,x,y,position,new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                super.handlerSuccess(response);
                Log.log(TAG, "成功—>" + response);
                requestOk();
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                Log.log(TAG, "失败—>" + result.toString());
                requestError(result);
            }
        });
    }

    public void requestError(RequestBaseResult result) {

    }

    public void requestOk() {

    }
}
