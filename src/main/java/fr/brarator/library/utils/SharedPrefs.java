/*
 * Reads and writes values under string keys in one private preferences file, which every call
 * reopens by name. The three public constants are the keys of a remembered login. A missing string
 * reads as "", and saves use apply, so the write to disk happens asynchronously.
 */
package fr.brarator.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the library keeps between two starts of the app, in one preferences file.
 */
public class SharedPrefs {

    public static final String IS_USER_REMEMBERED = "is_user_remembered";
    public static final String LOGIN = "login";
    public static final String PASS = "pass";

    private static final String FILE_NAME = "brarator_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
