// Stand-in for Puree's buffered output (Puree is not served here): keeps logs in memory and hands
// them to emit in batches of logsPerRequest, every flushIntervalMillis or on Puree.flush(); a
// batch whose emit fails is emitted again, up to maxRetryCount times.
package com.cookpad.puree.outputs;

import android.os.Handler;
import android.os.Looper;

import com.cookpad.puree.async.AsyncResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class PureeBufferedOutput {
    private final List<JsonObject> buffer = new ArrayList<>();
    private OutputConfiguration conf;
    private Handler handler;

    public abstract OutputConfiguration configure(OutputConfiguration conf);

    public abstract void emit(JsonArray logs, AsyncResult result);

    public abstract String type();

    public void initialize() {
        conf = configure(new OutputConfiguration());
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flush();
                handler.postDelayed(this, conf.getFlushIntervalMillis());
            }
        }, conf.getFlushIntervalMillis());
    }

    public synchronized void receive(JsonObject log) {
        buffer.add(log);
    }

    public synchronized void flush() {
        while (!buffer.isEmpty()) {
            JsonArray batch = new JsonArray();
            while (!buffer.isEmpty() && batch.size() < conf.getLogsPerRequest()) {
                batch.add(buffer.remove(0));
            }
            send(batch, 0);
        }
    }

    private void send(final JsonArray batch, final int retries) {
        emit(batch, new AsyncResult(() -> { }, () -> {
            if (retries < conf.getMaxRetryCount()) {
                send(batch, retries + 1);
            }
        }));
    }
}
