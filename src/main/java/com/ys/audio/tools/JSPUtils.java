package com.ys.audio.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ys.audio.BaseApplication;

/**
 * Small SharedPreferences wrapper for start-up flags (first scan done, folder grant taken).
 */
public class JSPUtils {
    private static JSPUtils mInstance;
    private final SharedPreferences sp;

    private JSPUtils() {
        sp = BaseApplication.getContext().getSharedPreferences("jsp_data", Context.MODE_PRIVATE);
    }

    public static synchronized JSPUtils getInstance() {
        if (mInstance == null) {
            mInstance = new JSPUtils();
        }
        return mInstance;
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** Returns -1 when the key was never stored. */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
