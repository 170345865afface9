// Stand-in for Firebase Remote Config (Firebase only works with Play services on a device).
// Values are the defaults the app sets, overridden by fetched values once they are activated.
// No Firebase server is reached: a fetch takes the values that setFetchedValues gave it (a test's
// or the start's call), or none.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> remote = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** What the remote side holds; the next fetch brings it. */
    public synchronized void setFetchedValues(Map<String, String> values) {
        remote.clear();
        remote.putAll(values);
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // Cache expiration and developer mode are ignored: every fetch copies the remote values,
        // where Firebase may serve a cached fetch.
        fetched = new HashMap<>(remote);
        return new Task<>(null, null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
