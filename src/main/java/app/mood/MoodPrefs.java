/*
 * Wraps a single private SharedPreferences file, "mood_sp", behind static get and put helpers.
 * Every helper reads appContext, which only the first getInstance call sets. getInstance must
 * therefore run before any helper, or the helpers throw NullPointerException. Writes use apply,
 * which updates memory at once and persists in the background.
 */
package app.mood;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class MoodPrefs {

    //使用流程单利
    public static volatile MoodPrefs instance;

    public Intent intent;
    /**
     * Stored exactly as passed. Contexts given to later getInstance calls are ignored.
     */
    public static Context appContext;

    public static void putBoolean(String key, boolean value) {
        SharedPreferences mood_prefs = appContext.getSharedPreferences("mood_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mood_prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences mood_prefs = appContext.getSharedPreferences("mood_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mood_prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The value comes before the key here, unlike in the other put helpers.
     */
    public static void putLong(long value, String key) {
        SharedPreferences mood_prefs = appContext.getSharedPreferences("mood_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mood_prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences mood_prefs = appContext.getSharedPreferences("mood_sp", Context.MODE_PRIVATE);
        return mood_prefs.getLong(key, defValue);
    }

    public static boolean getBoolean(String key) {
        SharedPreferences mood_prefs = appContext.getSharedPreferences("mood_sp", Context.MODE_PRIVATE);
        return mood_prefs.getBoolean(key, false);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences mood_prefs = appContext.getSharedPreferences("mood_sp", Context.MODE_PRIVATE);
        return mood_prefs.getString(key, defValue);
    }

    public static String getVpnConnectionStatus() {
        // Returns an empty string when no status has been stored.
        return getString("sp_mood_value_vpn_conn_status_key", "");
    }

    public static MoodPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (MoodPrefs.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new MoodPrefs();
                }
            }
        }
        return instance;
    }
}
