/*
 * Holds one private preferences file and a single Editor created with it; the getters read saved
 * values from the file, so a value put but not yet committed is not returned by them.
 */
package com.minovik.invoice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one named SharedPreferences file. put* calls are kept until commit(); clear() empties the
 * file and persists at once.
 */
public class SharedPrefUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPrefUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    /**
     * commit writes synchronously and returns false if saving failed.
     */
    public boolean commit() {
        return editor.commit();
    }

    public void clear() {
        // Also saves any puts pending on the same editor; the clear is applied before them, so
        // those values survive.
        editor.clear().commit();
    }
}
