package co.lorbemex.android;

import android.content.SharedPreferences;

public class PreferenceStore {
    public SharedPreferences preferences;
    public String keyPrefix;

    public PreferenceStore(SharedPreferences preferences, String prefix, JsonConverter jsonConverter) {
        this.preferences = preferences;
        // Keys are namespaced, for example prefix "chat" with key "x" is stored as
        // "co.lorbemex.android.chat.x".
        this.keyPrefix = String.format("co.lorbemex.android.%s.", prefix);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk asynchronously, so the call returns before the write finishes.
        preferences.edit().putLong(keyPrefix + key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(keyPrefix + key, value).apply();
    }

    /**
     * The expected wait in seconds that the last wait-time answer stored ("call_wait_time"), 0 when
     * none is stored.
     */
    public int getExpectedWaitTime() {
        return preferences.getInt(keyPrefix + "call_wait_time", 0);
    }
}
