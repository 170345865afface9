/*
 * Keeps one lazily created instance over the app's default SharedPreferences and offers typed
 * string and long reads and writes, plus brand and store lookups that fall back to resource
 * values. The constructor reads the context from DeliveryApplication.getInstance(), so the first
 * getInstance() call must come after the application has set its instance in onCreate. Writes use
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.ellenia.direto.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Holder over the default SharedPreferences, reached through getInstance().
 */
public class AppPreferences {
    public static final String ACTIVE_STORE_ID = "store_id";
    /**
     * Static and assigned by the constructor, so every instance reads and writes the same
     * preferences object.
     */
    private static SharedPreferences sharedPreferences;
    private static AppPreferences instance;

    private AppPreferences() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeliveryApplication.getInstance());
    }

    public static AppPreferences getInstance() {
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }

    /**
     * The value is unboxed for putLong, so a null Long throws instead of storing anything.
     */
    public void saveLong(String key, Long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * The default is unboxed as well, so callers must pass a non-null default.
     */
    public Long getLong(String key, Long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public String getBrand(Context context) {
        return getString("brand_encoded", context.getString(R.string.BRAND));
    }

    public String getStore(Context context) {
        boolean isMultiStore = context.getResources().getBoolean(R.bool.isMultiStore);
        // Multi-store builds default to an empty string so that no store is preselected, while
        // single-store builds fall back to the STORE resource formatted with an empty argument.
        return getString("store_encoded", isMultiStore ? "" : context.getString(R.string.STORE, ""));
    }
}
