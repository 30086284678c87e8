/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api). The
 * Play services app can't be had here; the stand-in APIs answer locally from the client's context,
 * so connecting needs no service and never fails.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Connects; the stand-in APIs are local, so there is nothing to wait for. */
    public void connect() {
    }

    /** Disconnects; a local connection holds nothing to release. */
    public void disconnect() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /** The client connects with the activity; a local connection never fails. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
