/*
 * Adapts Volley's success and error callbacks to two app-level hooks. SuccessListener and
 * ErrorListener each build a fresh Volley listener. The success listener forwards the raw response
 * string to handlerSuccess. The error listener passes handlerError a RequestBaseResult, taken from
 * the server's error body when it parses and from a default network-error result otherwise.
 * Subclasses must implement handlerError and override handlerSuccess to use the response.
 */
package com.dordator.android.requestclient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

/**
 * 封装请求返回的监听
 */
public abstract class NewcgListener {

    private final String TAG = "NewcgListener";

    /**
     * 请求成功回调方法
     */
    public void handlerSuccess(String result) {

    }

    /**
     * 请求失败回调方法(需要子类重写)
     *
     * @param resultBase error
     */
    public abstract void handlerError(RequestBaseResult resultBase);

    /**
     * 成功回调
     */
    public Response.Listener<String> SuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //回调成功方法
                handlerSuccess(response);
            }
        };
    }

    /**
     * 错误回调
     */
    public Response.ErrorListener ErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts from the default of error -1, msg HTTP_ERROR_NETWORK and httpCode -1.
                // This default reaches handlerError unchanged when no response arrived at all,
                // such as on a timeout.
                RequestBaseResult resultBase = getBaseErrorResult(GlobalPamas.HTTP_ERROR_NETWORK);
                //处理异常
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        String data = new String(error.networkResponse.data);
                        try {
                            // A body that is not valid JSON leaves the default in place. Gson
                            // returns null for an empty body, which the check below replaces.
                            resultBase = new Gson().fromJson(data, RequestBaseResult.class);
                        } catch (Exception e) {
                        }
                    }
                }
                if (error.networkResponse != null) {
                    //错误返回时  服务器有就用服务端的
                    if (resultBase == null) {
                        resultBase = getBaseErrorResult(GlobalPamas.HTTP_ERROR_NETWORK);
                    }
                    // The real HTTP status replaces whatever the body held, e.g. a 401 with
                    // {"error":1001,"msg":"..."} gives error 1001 and httpCode 401.
                    resultBase.httpCode = error.networkResponse.statusCode;
                }
                Log.log(TAG, "错误码：" + resultBase.httpCode + "==" + resultBase.msg);
                handlerError(resultBase);
            }
        };
    }

    /**
     * Builds the fallback result; only msg varies between calls.
     */
    protected RequestBaseResult getBaseErrorResult(String msg) {
        RequestBaseResult eResult = new RequestBaseResult();
        eResult.error = -1;
        eResult.msg = msg;
        eResult.httpCode = -1;
        return eResult;
    }
}
