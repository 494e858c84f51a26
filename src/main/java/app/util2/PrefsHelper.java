/*
 * Stores a boolean in the private "config" preferences using commit, which writes synchronously
 * before returning.
 */
package app.util2;

import android.content.Context;

public class PrefsHelper {
    public static void saveBoolean(String key, boolean value, Context context) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value)
                .commit();
    }
}
