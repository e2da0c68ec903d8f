/*
 * Wraps one private SharedPreferences file named "qaynek", which is opened through the app context
 * on every call. Reads fall back to the given default. The one-argument overloads use false for
 * booleans and the empty string for strings. Writes use apply.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvodor.qaynek.App;

/**
 * The app's one SharedPreferences file.
 */
public class PreferenceHelper {

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up on each call, so this singleton holds no Context of its own.
     */
    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("qaynek", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns at once. Reads see the new value straight away, while the disk write
        // finishes in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
