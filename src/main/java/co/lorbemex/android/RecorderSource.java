/*
 * Keeps one CallStrings value per language in a private SharedPreferences file, stored as JSON
 * with the language as the key. sendMessage writes an entry, and sendWithCallback reads it back
 * and reports the result through a LoadCallback.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/**
 * The audible messages kept on the device, one JSON entry per language.
 */
public class RecorderSource implements MessageSender {

    public static WeakReference<RecorderSource> instance;

    public final SharedPreferences preferences;
    public final JsonConverter jsonConverter;

    public RecorderSource(Context context, JsonConverter jsonConverter) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.audible_messages", Context.MODE_PRIVATE);
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void sendMessage(String language, CallStrings message) {
        // A second save for the same language replaces the earlier entry.
        preferences.edit().putString(language, jsonConverter.toJson(message, CallStrings.class)).apply();
    }

    @Override
    public void sendWithCallback(String language, LoadCallback<CallStrings> callback) {
        CallStrings strings = jsonConverter.fromJson(preferences.getString(language, null), CallStrings.class);
        // The callback runs on the caller's thread before this method returns, and a null result
        // from fromJson goes to onError.
        if (strings != null) {
            callback.onSuccess(strings);
        } else {
            callback.onError();
        }
    }
}
