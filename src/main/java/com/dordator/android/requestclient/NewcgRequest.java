/*
 * Base class for the app's Volley requests that carry a JSON string body and add the app's
 * identity headers. The constructor takes header values either from simulation settings or from
 * the real app version, device id and stored login token. It fills the header map once and sets a
 * single-attempt retry policy. getHeaders, getBody and deliverResponse then serve that fixed state
 * to Volley, and subclasses supply only response parsing.
 */
package com.dordator.android.requestclient;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装StringRequest
 * 添加头部（header）字段，版本号，设备号，用户token。
 */
public abstract class NewcgRequest<T> extends Request<T> {

    private final String TAG = "NewcgRequest";

    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Default socket timeout in milliseconds
     */
    public static final int SOCKET_TIMEOUT = 60000;

    /**
     * Shared statics, overwritten by each constructor outside the simulate-load path, so any
     * reader sees the values from the latest request built.
     */
    public static String VERSION;

    public static String Client_ID;
    public static String DEVICE = "android";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Receives parsed responses on success; errors go to the error listener passed to Volley's
     * Request.
     */
    private final Response.Listener<T> mListener;

    private final String mRequestBody;

    protected Map<String, String> headers;

    private String token;


    public NewcgRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {

        super(method, url, errorListener);

        mListener = listener;
        mRequestBody = requestBody;

        // The map is built once here and returned on every attempt, so later changes to the token
        // or settings do not affect a request already created.
        headers = new HashMap<>();


        if (Constants.isMoni) {
            // In simulation mode, a simulate-load URL gets only the simulate flag and content
            // type, with no identity headers or token. VERSION, Client_ID and DEVICE keep their
            // previous values, and the logs below print those.
            if (url.contains("simulate/load")) {
                headers.put("simulate", "1");
                headers.put("Content-Type", "application/json");
            } else {
                VERSION = "".equals(Constants.client_version) ? Utils.getVersionName() : Constants.client_version;
                Client_ID = "".equals(Constants.client_id) ? Utils.getDevice() : Constants.client_id;
                DEVICE = "".equals(Constants.device_type) ? DEVICE : Constants.device_type;
                // The token comes from the stored login info at construction time.
                token = LoginInfo.getCurrentUserToken(HuaXiaMOAApplication.getAppContext());
                // CreateHeaders runs from the constructor, so a subclass override runs before that
                // subclass's own fields are initialised.
                CreateHeaders();
            }
        } else {
            VERSION = Utils.getVersionName();
            Client_ID = Utils.getDevice();
            token = LoginInfo.getCurrentUserToken(HuaXiaMOAApplication.getAppContext());
            CreateHeaders();
        }

        // Sets a 60-second timeout with zero retries, so a slow request fails after one attempt.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 2.0F));

        Log.log(TAG, "Version==" + VERSION);
        Log.log(TAG, "Client_ID==" + Client_ID);
        // the token itself is never logged
        Log.log(TAG, "token==" + (TextUtils.isEmpty(token) ? "" : "***"));
        Log.log(TAG, "DEVICE==" + DEVICE);
        Log.log(TAG, TAG + "-Volley-Request==" + requestBody);
        Log.log(TAG, TAG + "-Volley-URL==" + url);
    }

    protected void CreateHeaders() {
        headers.put("client_id", Client_ID);
        headers.put("device", DEVICE);
        headers.put("client_version", VERSION);
        headers.put("Content-Type", "application/json");

        // Simulation mode sends the configured company; otherwise the fixed GlobalPamas.COMPANY is
        // sent.
        if (Constants.isMoni) {
            headers.put("company", Constants.company == "" ? "" : Constants.company);
        } else {
            headers.put("company", GlobalPamas.COMPANY);
        }

        // Only a language value of 1 adds a header, "en"; any other value sends no language
        // header.
        if (GlobalPamas.language == 1) {
            headers.put("language", "en");
        }


        // An empty or null token sends no access_token header at all, whereas the image request
        // sends it as an empty string.
        if (!TextUtils.isEmpty(token)) {
            headers.put("access_token", token);
        }

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        // Called by Volley with the result of the subclass's response parsing.
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // The string is encoded as UTF-8 to match the charset in the content type. A null
            // body, as passed for the GET and DELETE calls, yields no body.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
