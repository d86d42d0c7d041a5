package com.cx.ongo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's "OnGOPref" preferences, the same file the screens write through
 * their own editors.
 */
public class SharedPref {

    private static SharedPreferences preferences() {
        return application().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    }

    /** The running application, which the callers of these static methods don't hand in. */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static String read(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void write(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }
}
