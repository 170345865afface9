// Stand-in for Puree (not served here): sends each log, as JSON, to the buffered outputs
// registered for its class.
package com.cookpad.puree;

import com.cookpad.puree.outputs.PureeBufferedOutput;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class Puree {
    private static final Gson gson = new Gson();
    private static PureeConfiguration configuration;

    public static synchronized void initialize(PureeConfiguration conf) {
        configuration = conf;
        for (List<PureeBufferedOutput> outputs : conf.outputs.values()) {
            for (PureeBufferedOutput output : outputs) {
                output.initialize();
            }
        }
    }

    public static synchronized void send(Object log) {
        checkInitialized();
        List<PureeBufferedOutput> outputs = configuration.outputs.get(log.getClass());
        // A log whose class has no registered output is dropped silently in this stub, unlike
        // Puree, which throws NoRegisteredOutputException.
        if (outputs == null) {
            return;
        }
        JsonObject json = gson.toJsonTree(log).getAsJsonObject();
        for (PureeBufferedOutput output : outputs) {
            output.receive(json);
        }
    }

    public static synchronized void flush() {
        checkInitialized();
        for (Map.Entry<Class<?>, List<PureeBufferedOutput>> entry : configuration.outputs.entrySet()) {
            for (PureeBufferedOutput output : entry.getValue()) {
                output.flush();
            }
        }
    }

    private static void checkInitialized() {
        if (configuration == null) {
            throw new NotInitializedException();
        }
    }

    public static class NotInitializedException extends IllegalStateException {
        public NotInitializedException() {
            super("Please call Puree.initialize() before use");
        }
    }
}
