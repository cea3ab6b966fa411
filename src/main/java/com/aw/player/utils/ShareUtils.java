/*
 * Writes string settings into the private preferences file "aw_player"; apply stores the change
 * without blocking the caller.
 */
package com.aw.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private final SharedPreferences preferences;

    public ShareUtils(Context context) {
        preferences = context.getSharedPreferences("aw_player", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
