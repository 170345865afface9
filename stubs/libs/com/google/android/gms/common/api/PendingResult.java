// Stand-in for Play services' PendingResult (Play services only work with their program on a
// device): a result that is already there when it is handed out, so a callback set on it runs at
// once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
