/*
 * Wraps the private preferences file "app_prefs" behind a lazily made singleton. The put methods
 * write with apply, so a value reads back at once and reaches disk in the background.
 */
package app.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file.
 */
public class SharedPrefs {

    public static SharedPrefs instance;

    public final SharedPreferences prefs;

    /**
     * The application context is used, so the wrapper holds no activity.
     */
    public SharedPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        // The wrapper is rebuilt only when the application context returns a different preferences
        // object than the one held. Android caches one object per file name, so this normally
        // keeps the first instance.
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }
}
