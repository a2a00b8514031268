// Stand-in for Huawei HMS's com.huawei.hms.api.HuaweiApiClient (HMS push 2.x), which no registry
// serves. There is no HMS service here: connect() succeeds when the app names its HMS app id in the
// manifest (meta-data com.huawei.hms.client.appid) and fails with NO_APP_ID otherwise, and reports
// the outcome to the listeners the app registered. Only the members the app calls.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    public static final String APP_ID_META = "com.huawei.hms.client.appid";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final HuaweiApiClient client;

        public Builder(Context context) {
            client = new HuaweiApiClient(context.getApplicationContext());
        }

        public Builder addApi(Object api) {
            client.apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<Object> apis = new ArrayList<Object>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private volatile boolean connected;

    private HuaweiApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        if (getAppID() == null) {
            connected = false;
            for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(new ConnectionResult(ConnectionResult.NO_APP_ID));
            return;
        }
        connected = true;
        for (ConnectionCallbacks c : callbacks) c.onConnected();
    }

    public boolean isConnected() {
        return connected;
    }

    /** The app id from the manifest meta-data, or null when the app names none. */
    public String getAppID() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object id = meta == null ? null : meta.get(APP_ID_META);
            return id == null ? null : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean hasApi(Object api) {
        return apis.contains(api);
    }

    public Context getContext() {
        return context;
    }
}
