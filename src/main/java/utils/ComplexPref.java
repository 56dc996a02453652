/*
 * Saves objects as Gson JSON under string keys of one named SharedPreferences file and reads them
 * back into a given class. putObject only stages a value in an editor made once per instance, and
 * commit writes what was staged.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores objects as JSON strings in a SharedPreferences file. Nothing is written until commit.
 */
public class ComplexPref {

    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private ComplexPref(Context context, String namePreferences, int mode) {
        preferences = context.getSharedPreferences(namePreferences, mode);
        // One editor serves every putObject on this instance, so values staged on different
        // instances are committed separately.
        editor = preferences.edit();
    }

    public static ComplexPref getComplexPreferences(Context context, String namePreferences, int mode) {
        return new ComplexPref(context, namePreferences, mode);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public void commit() {
        editor.commit();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
