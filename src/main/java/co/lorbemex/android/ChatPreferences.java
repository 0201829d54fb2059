/*
 * Preference store scoped under the "chat" name, using the given JSON serializer.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

public final class ChatPreferences extends PreferenceStore {

  public ChatPreferences(SharedPreferences preferences, JsonConverter serializer) {
    super(preferences, "chat", serializer);
  }
}
