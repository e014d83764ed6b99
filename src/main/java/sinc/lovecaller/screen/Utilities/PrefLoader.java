/*
 * The default SharedPreferences hold the setting as text, and parseInt turns it back into an int.
 */
package sinc.lovecaller.screen.Utilities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings ("enabled", "Theme", ...), saved as strings in the default SharedPreferences
 * and read back as numbers.
 */
public class PrefLoader {

    /**
     * apply updates memory at once, so a LoadPref straight after this sees the new value.
     */
    public static void SavePref(String key, String value, Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    /** 0 when the key was never saved. */
    public static int LoadPref(String key, Context ctx) {
        // For example, "1" reads as 1. A stored value that is not a decimal integer makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "0"));
    }
}
