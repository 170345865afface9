// Stand-in for Puree's AsyncResult (Puree is not served here): how an output reports that a
// batch was sent or not.
package com.cookpad.puree.async;

public class AsyncResult {
    private final Runnable onSuccess;
    private final Runnable onFail;

    public AsyncResult(Runnable onSuccess, Runnable onFail) {
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }

    public void success() {
        onSuccess.run();
    }

    public void fail() {
        onFail.run();
    }
}
