// Stand-in for Crashlytics (a crash-reporting server that can't be had here): keeps what the app
// reports in memory, where a test can read it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {
    public static final List<String> logs = new ArrayList<>();
    public static final List<Throwable> exceptions = new ArrayList<>();

    /**
     * Real Crashlytics also writes this to logcat.
     */
    public static synchronized void log(int priority, String tag, String message) {
        logs.add(priority + "/" + tag + ": " + message);
    }

    public static synchronized void logException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
