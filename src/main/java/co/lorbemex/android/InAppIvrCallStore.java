/*
 * Keeps the in-app IVR call arguments as one JSON string in private preferences: show stores them,
 * getArgs reads them back and dismiss removes them. Reads and writes go through serializer, which
 * must be a JsonConverter.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InAppIvrCallStore implements InAppIvrCallContract {

  public static WeakReference<InAppIvrCallStore> instance;

  public final SharedPreferences preferences;
  public final ConfigPlaceholder serializer;

  public InAppIvrCallStore(Context context, ConfigPlaceholder serializer) {
    this.preferences = context.getSharedPreferences("co.lorbemex.android.data.in_app_ivr", Context.MODE_PRIVATE);
    this.serializer = serializer;
  }

  @Override
  public void startIvrCall(String identityId,
      String identityToken,
      int clientId,
      String phoneNumber,
      Map<String, Map<String, Object>> providers,
      LoadCallback<String> callback) {
  }

  @Override
  public InAppIvrCallArgs getArgs() {
    String json = preferences.getString("in_app_ivr_call_args", null);
    // The cast requires serializer to be a JsonConverter, otherwise a ClassCastException is
    // thrown; with nothing stored, null is passed to parseJson.
    return ((JsonConverter) serializer).parseJson(json, InAppIvrCallArgs.class);
  }

  @Override
  public void show(InAppIvrCallArgs args) {
    String json = ((JsonConverter) serializer).toJson(args, InAppIvrCallArgs.class);
    // apply updates the in-memory preferences at once and writes to disk in the background, so a
    // following getArgs already sees the new value.
    preferences.edit().putString("in_app_ivr_call_args", json).apply();
  }

  @Override
  public void dismiss() {
    preferences.edit().remove("in_app_ivr_call_args").apply();
  }
}
