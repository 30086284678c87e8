/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): the answer
 * of a stand-in API call. A callback gets it on the main thread after the call that set it returns;
 * await() hands it over at once, for callers already off the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public R await() {
        return result;
    }
}
