// Stand-in for Huawei HMS's com.huawei.hms.api.ConnectionResult (HMS push 2.x), which no registry
// serves: the reason a HuaweiApiClient could not connect. Only the members the app calls.
package com.huawei.hms.api;

public class ConnectionResult {
    /** The client found no app id in the manifest meta-data {@link HuaweiApiClient#APP_ID_META}. */
    public static final int NO_APP_ID = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
