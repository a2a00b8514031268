// Stand-in for Huawei HMS's com.huawei.hms.support.api.push.TokenResult (HMS push 2.x), which no
// registry serves: the outcome of a token request. The token itself reaches the app's PushReceiver.
package com.huawei.hms.support.api.push;

public class TokenResult {
    public static final int SUCCESS = 0;
    public static final int NOT_CONNECTED = 1;

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
