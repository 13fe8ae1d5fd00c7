package utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app's own settings (the server address "IP" among them), kept in
 * SharedPreferences so that it outlives the process.
 */
public class Settings {

    private static Settings instance;
    private final SharedPreferences preferences;

    public Settings(Context context) {
        // The application context is used so that the singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized Settings getInstance(Context context) {
        // Only the first caller's context is used; the context passed in later calls is ignored.
        if (instance == null)
            instance = new Settings(context);
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getDataInteger(String key, int defaultValue) {
        // SharedPreferences.getInt throws ClassCastException when the key was stored as a String.
        return preferences.getInt(key, defaultValue);
    }

    public void saveData(String key, String value) {
        // apply writes to disk in the background, but getData sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void saveData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
