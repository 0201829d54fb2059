/*
 * Caches a menu tree, its language and a selected menu id in two private SharedPreferences files:
 * one for calls with no key, one for keyed calls that also stores the key. onMenu writes the tree
 * as JSON, and requestMenu returns it only when the stored language, plus the key for the keyed
 * file, match the request. onEvent and indexOf write and read the selected id, and onText wipes
 * the keyed file when its stored key matches.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.lang.ref.WeakReference;

public class MenuPreferences implements CallbackHost {

  /**
   * A weak reference, so holding it here does not keep the instance from being collected.
   */
  public static WeakReference<MenuPreferences> instance;

  public final SharedPreferences menuPrefs;
  public final SharedPreferences dapMenuPrefs;
  public final ConfigPlaceholder serializer;

  public MenuPreferences(Context context, ConfigPlaceholder serializer) {
    menuPrefs = context.getSharedPreferences("co.lorbemex.android.data.menu", Context.MODE_PRIVATE);
    dapMenuPrefs = context.getSharedPreferences("co.lorbemex.android.data.dap_menu", Context.MODE_PRIVATE);
    this.serializer = serializer;
  }

  @Override
  public void requestMenu(String language, String key, LoadCallback<MenuRoot> callback) {
    SharedPreferences preferences;
    // A null or empty key uses the unkeyed file; any mismatch reports onError without reading the
    // stored tree.
    if (TextUtils.isEmpty(key)) {
      preferences = menuPrefs;
      boolean match = preferences.getString("lang", "").equals(language);
      if (match) {
        loadFrom(preferences, callback);
      } else {
        callback.onError();
      }
    } else {
      preferences = dapMenuPrefs;
      String prefLang = preferences.getString("lang", "");
      String prefKey = preferences.getString("key", "");
      boolean match = prefLang.equals(language) && prefKey.equals(key);
      if (match) {
        loadFrom(preferences, callback);
      } else {
        callback.onError();
      }
    }
  }

  @Override
  public int indexOf(String key) {
    if (TextUtils.isEmpty(key)) {
      return menuPrefs.getInt("selected_menu_id", 0);
    }
    // Either file yields 0 until an id has been saved there.
    return dapMenuPrefs.getInt("selected_menu_id", 0);
  }

  /**
   * An absent menu_root is handed to parseJson as null, and a null result reports onError;
   * serializer must be a JsonConverter for the cast to succeed.
   */
  public final void loadFrom(SharedPreferences preferences, LoadCallback<MenuRoot> callback) {
    String content = preferences.getString("menu_root", null);
    MenuRoot root = ((JsonConverter) serializer).parseJson(content, MenuRoot.class);
    if (root != null) {
      callback.onSuccess(root);
    } else {
      callback.onError();
    }
  }

  @Override
  public void onMenu(String language, MenuRoot value, String key) {
    String content = ((JsonConverter) serializer).toJson(value, MenuRoot.class);
    if (TextUtils.isEmpty(key)) {
      menuPrefs.edit().putString("menu_root", content).putString("lang", language).apply();
    } else {
      dapMenuPrefs.edit().putString("menu_root", content).putString("lang", language).putString("key", key).apply();
    }
  }

  @Override
  public void onText(String key) {
    SharedPreferences preferences = dapMenuPrefs;
    String prefKey = preferences.getString("key", "");
    // Only a non-empty key equal to the stored one clears the keyed file, selected id included.
    if (!TextUtils.isEmpty(key) && key.equals(prefKey)) {
      preferences.edit().clear().apply();
    }
  }

  @Override
  public void onEvent(int menuId, String key) {
    if (TextUtils.isEmpty(key)) {
      menuPrefs.edit().putInt("selected_menu_id", menuId).apply();
    } else {
      dapMenuPrefs.edit().putInt("selected_menu_id", menuId).apply();
    }
  }
}
