// Stand-in for Google Pay's AutoResolveHelper (a payment service that can't be had here): there is
// no Google Pay sheet to show, so the task's outcome goes straight to the activity's
// onActivityResult, on the main thread: RESULT_OK with the PaymentData, or RESULT_CANCELED.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        final int resultCode;
        final Intent data;
        if (task.isSuccessful() && task.getResult() != null) {
            resultCode = Activity.RESULT_OK;
            data = new Intent();
            task.getResult().putIntoIntent(data);
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, requestCode, resultCode, data));
    }

    // onActivityResult is protected; the system calls it, and here the stand-in does.
    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
