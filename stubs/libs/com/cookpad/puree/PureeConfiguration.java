// Stand-in for Puree's configuration (Puree is not served here): which outputs receive which
// log class.
package com.cookpad.puree;

import android.content.Context;

import com.cookpad.puree.outputs.PureeBufferedOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PureeConfiguration {
    final Map<Class<?>, List<PureeBufferedOutput>> outputs;

    private PureeConfiguration(Map<Class<?>, List<PureeBufferedOutput>> outputs) {
        this.outputs = outputs;
    }

    public static class Builder {
        private final Map<Class<?>, List<PureeBufferedOutput>> outputs = new HashMap<>();

        /**
         * The context is ignored here because logs stay in memory, whereas Puree uses it for its
         * SQLite log storage.
         */
        public Builder(Context context) {
        }

        public Builder register(Class<?> logClass, PureeBufferedOutput output) {
            if (!outputs.containsKey(logClass)) {
                outputs.put(logClass, new ArrayList<>());
            }
            outputs.get(logClass).add(output);
            return this;
        }

        public PureeConfiguration build() {
            return new PureeConfiguration(outputs);
        }
    }
}
