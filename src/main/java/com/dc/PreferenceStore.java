package com.dc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes of SharedPreferences files. Integer, Long, Boolean and String values are
 * kept; a Long default may be given as any number.
 */
public class PreferenceStore {

    public static Object get(Context context, String file, String key, Class type, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (type == Integer.class) {
            return preferences.getInt(key, ((Number) defaultValue).intValue());
        } else if (type == Long.class) {
            return preferences.getLong(key, ((Number) defaultValue).longValue());
        } else if (type == Boolean.class) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static boolean isAllowed(Context context) {
        return (Boolean) get(context, "preference_file_config", "allowed", Boolean.class, true);
    }
}
