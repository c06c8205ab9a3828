// Stand-in for Google Play services' PendingResult: holds a result that is already known and
// hands it to the callback as soon as one is set (on the caller's thread).
package com.google.android.gms.common.api;

public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
