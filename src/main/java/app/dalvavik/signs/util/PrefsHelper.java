/*
 * Thin wrapper over named SharedPreferences in private mode, obtained through a cache of soft
 * references keyed by file name. Each getPrefs call returns a new wrapper around the cached or
 * freshly loaded SharedPreferences, and the getters supply fixed defaults when a key is missing.
 */
package app.dalvavik.signs.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.dalvavik.signs.App;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {

    /**
     * Soft references let the runtime reclaim cached instances under memory pressure; a cleared
     * entry is reloaded and replaced in getPrefs.
     */
    private static Map<String, SoftReference<SharedPreferences>> cache = new HashMap<>();

    private SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getUserPrefs() {
        return getPrefs("sp_face_reading_user");
    }

    public static PrefsHelper getPrefs(String name) {
        SharedPreferences sp = null;
        if (cache.containsKey(name)) {
            // The key can still be present while its reference has been cleared, leaving sp null
            // for the reload below.
            sp = cache.get(name).get();
        }
        if (sp == null) {
            sp = App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            cache.put(name, new SoftReference<>(sp));
        }
        return new PrefsHelper(sp);
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public void putBoolean(String key, boolean value) {
        // Booleans are written with commit, synchronously, while the other puts use apply and
        // write in the background.
        getEditor().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }


    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from absence.
        return prefs.getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key) {
        // Missing strings read as empty, which EngineSettings treats as a user type not yet
        // assigned.
        return prefs.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

}
