/*
 * Persists the end user and their chosen language in one private SharedPreferences file. The user
 * goes through the injected JsonConverter as JSON, and the language is kept as a plain string.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import co.lorbemex.android.clean.entity.enduser.EndUser;

/**
 * Keeps the end user (as JSON) and the language they picked in private preferences.
 */
public class PhotoStore implements ApiService {

    public static PhotoStore instance;

    public final SharedPreferences preferences;
    public final JsonConverter jsonConverter;

    public PhotoStore(Context context, JsonConverter jsonConverter) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.end_user", Context.MODE_PRIVATE);
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void saveEndUser(EndUser endUser) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getEndUser sees the new value.
        preferences.edit().putString("end_user", jsonConverter.toJson(endUser, EndUser.class)).apply();
    }

    @Override
    public EndUser getEndUser() {
        return jsonConverter.fromJson(preferences.getString("end_user", null), EndUser.class);
    }

    @Override
    public void saveLanguage(String language) {
        preferences.edit().putString("language", language).apply();
    }

    @Override
    public String getLanguage() {
        // Null until saveLanguage has run.
        return preferences.getString("language", null);
    }
}
