package com.ys.audio.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's SharedPreferences. init must run first (BaseApplication does it).
 * Values are stored and read by the type of the value or default given: String, Boolean, Integer,
 * Long or Float; anything else is stored as its string form.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "app_data";
    private static SharedPreferencesHelper mInstance;
    private final SharedPreferences mSharedPreferences;

    private SharedPreferencesHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesHelper(context.getApplicationContext());
        }
    }

    public static SharedPreferencesHelper getInstance() {
        return mInstance;
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value typed like defaultValue (a Boolean for a boolean default, and so
     * on), or defaultValue when the key is absent.
     */
    public Object getData(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return mSharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return mSharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return mSharedPreferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return mSharedPreferences.getFloat(key, (Float) defaultValue);
        }
        return mSharedPreferences.getString(key, (String) defaultValue);
    }
}
