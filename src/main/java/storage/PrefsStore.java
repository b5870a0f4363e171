package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values in the SharedPreferences file of the given name.
 */
public final class PrefsStore {
    public static String getString(Context context, String name, String key, String defaultValue) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Puts each entry; the file's other keys stay.
     */
    public static void putAll(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk in the background, while reads in this process see the new values
        // at once.
        editor.apply();
    }
}
