/*
 * Wraps the app's private preferences file, named after the package. Reads go straight to
 * SharedPreferences, and writes are staged in one Editor made at construction. Staged puts aren't
 * visible to getString until commit() saves them.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's shared preferences, with edits gathered until commit().
 */
public class PreferencesHelper {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private PreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
        // One editor per helper, so several puts are saved together by a single commit.
        editor = preferences.edit();
    }

    public static PreferencesHelper sharedApplicationPreferences(Context context) {
        return new PreferencesHelper(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        editor.putString(key, value);
    }

    public boolean commit() {
        // Writes synchronously on the calling thread and returns whether the save succeeded.
        return editor.commit();
    }
}
