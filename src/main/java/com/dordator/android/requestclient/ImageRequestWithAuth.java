/*
 * Loads a bitmap through Volley's ImageRequest while sending the app's identity headers: client
 * id, device type, client version, company and the login token. The constructor refreshes the
 * shared static version, client id and device values and reads the token once. It then builds a
 * header map that getHeaders returns for every attempt. Errors are handed straight to the listener
 * saved at construction.
 */
package com.dordator.android.requestclient;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Utils;

import java.util.HashMap;
import java.util.Map;

public class ImageRequestWithAuth extends ImageRequest {
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Default socket timeout in milliseconds
     */
    public static final int SOCKET_TIMEOUT = 20000;

    /**
     * These statics are shared by all instances and overwritten by each constructor, so they hold
     * the values of the latest request created.
     */
    public static String VERSION;

    public static String Client_ID = "";

    public static String DEVICE = "android";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);


    protected Map<String, String> headers;

    private String token;
    private Response.ErrorListener errorListener;

    public ImageRequestWithAuth(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                                Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);

        this.errorListener = errorListener;

        // Each request gets one attempt with a 20-second timeout; with zero retries the 2.0
        // backoff multiplier never applies.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 2.0F));

        // In simulation mode (Constants.isMoni), empty configured values fall back to the real
        // version and device id. DEVICE keeps its previous value when device_type is empty.
        if (Constants.isMoni) {
            VERSION = "".equals(Constants.client_version) ? Utils.getVersionName() : Constants.client_version;
            Client_ID = "".equals(Constants.client_id) ? Utils.getDevice() : Constants.client_id;
            DEVICE = "".equals(Constants.device_type) ? DEVICE : Constants.device_type;
        } else {
            VERSION = Utils.getVersionName();
            Client_ID = Utils.getDevice();
        }

        headers = new HashMap<>();

        // The token is read at construction, so a login after the request is built does not reach
        // its headers. With no login info, the access_token header is sent as an empty string.
        token = (Constants.loginInfo == null) ? "" : Constants.loginInfo.token;

        CreateHeaders();

    }

    protected void CreateHeaders() {
        headers.put("client_id", Client_ID);
        headers.put("device", DEVICE);
        headers.put("client_version", VERSION);
        headers.put("Content-Type", "application/json");
        headers.put("access_token", token);
        if (Constants.isMoni) {
            headers.put("company", Constants.company == "" ? "" : Constants.company);
        } else {
            headers.put("company", GlobalPamas.COMPANY);
        }
    }


    @Override
    public void deliverError(VolleyError error) {
        // Forwards the error to the listener saved in the constructor.
        errorListener.onErrorResponse(error);
    }


    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
