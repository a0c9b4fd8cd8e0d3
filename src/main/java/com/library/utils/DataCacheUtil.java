package com.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app that outlives the process: values are kept in the shared preferences
 * file "data_cache".
 */
public class DataCacheUtil {

    private static final DataCacheUtil INSTANCE = new DataCacheUtil();

    public static DataCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so AppContext.init must have run first; the file is private to the
     * app.
     */
    private SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getStringValue(String key) {
        return preferences().getString(key, null);
    }

    public void setStringValue(String key, String value) {
        // apply writes to disk in the background; the new value can be read back at once.
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
