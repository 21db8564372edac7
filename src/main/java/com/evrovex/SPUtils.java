/*
 * Keeps strings in the app's private preferences file named after its package, reached through
 * UnionApplication.mInstance, which must be set before any call; a missing key reads as an empty
 * string.
 */
package com.evrovex;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences getPreferences() {
        return UnionApplication.mInstance.getSharedPreferences(UnionApplication.mInstance.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
