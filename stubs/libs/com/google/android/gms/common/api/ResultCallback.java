// Stand-in for Play services' ResultCallback (Play services only work with their program on a
// device).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
