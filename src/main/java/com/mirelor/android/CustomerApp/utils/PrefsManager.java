/*
 * Wraps one SharedPreferences file, MyPreferences, as a single shared instance built from the
 * application context. Every setter writes through one shared Editor and commits synchronously, so
 * the value is stored when the call returns. Doubles are stored as strings.
 */
package com.mirelor.android.CustomerApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    protected Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;
    private static PrefsManager mSharedPreferenceUtils;

    private PrefsManager(Context context) {
        super();
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
    }

    /**
     * synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (mSharedPreferenceUtils == null) {
            mSharedPreferenceUtils = new PrefsManager(context.getApplicationContext());
        }
        return mSharedPreferenceUtils;
    }

    public void setValue(String key, String value) {
        mSharedPreferencesEditor.putString(key, value);
        // commit blocks the calling thread until the write finishes.
        mSharedPreferencesEditor.commit();
    }

    public void setValue(String key, int value) {
        mSharedPreferencesEditor.putInt(key, value);
        mSharedPreferencesEditor.commit();
    }

    public void setValue(String key, double value) {
        // Stored via Double.toString, so 2.5 becomes "2.5". Read it back with getStringValue and
        // parse it.
        setValue(key, Double.toString(value));
    }

    public void setValue(String key, long value) {
        mSharedPreferencesEditor.putLong(key, value);
        mSharedPreferencesEditor.commit();
    }

    public void setValue(String key, boolean value) {
        mSharedPreferencesEditor.putBoolean(key, value);
        mSharedPreferencesEditor.commit();
    }

    /**
     * The getters return defaultValue when the key is absent. Reading a key that was stored with
     * another type throws ClassCastException.
     */
    public String getStringValue(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void removeKey(String key) {
        if (mSharedPreferencesEditor != null) {
            mSharedPreferencesEditor.remove(key);
            mSharedPreferencesEditor.commit();
        }
    }

    public void clear() {
        // Removes every key in MyPreferences, not only keys written through this class.
        mSharedPreferencesEditor.clear().commit();
    }

}
