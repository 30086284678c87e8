/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): why a
 * GoogleApiClient could not connect. The stand-in services are local and always connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
