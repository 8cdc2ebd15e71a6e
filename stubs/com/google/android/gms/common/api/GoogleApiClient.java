// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Play services, not served): a
// plain connection flag.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private volatile boolean connected;

    public GoogleApiClient(Context context) {
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
