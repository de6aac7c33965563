/*
 * Stores and reads SDK values in the private mz_sdk preferences of the application returned by
 * AppGlobals. putValue picks the typed setter from the value's runtime class and stores anything
 * else as its toString text. getValue picks the getter from the default's class, so a key must be
 * read with a default of the type it was written with, or SharedPreferences throws
 * ClassCastException.
 */
package com.mz.libcommon.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.mz.libcommon.global.AppGlobals;

/**
 * The SDK's shared preferences; a value is read as the type of its default.
 */
public class SpUtils {
    private static final String FILE = "mz_sdk";

    private static SharedPreferences preferences() {
        return AppGlobals.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // For example, a Double 1.5 is stored as the string "1.5"; a null value removes the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk later, but a read right afterwards already sees the new value.
        editor.apply();
    }

    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A default of any other type than String makes this cast throw ClassCastException; a null
        // default returns null when the key is missing.
        return sp.getString(key, (String) defaultValue);
    }
}
