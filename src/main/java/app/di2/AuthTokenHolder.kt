/*
 * Holds one auth token in memory and moves it to and from SharedPreferences or a Bundle under a
 * single key; load and restoreFrom overwrite it, and a null Bundle clears it.
 */
package app.di2

import android.content.SharedPreferences
import android.os.Bundle
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthTokenHolder @Inject constructor() {

    var token: String? = null

    fun hasToken() = token != null

    fun load(prefs: SharedPreferences) {
        token = prefs.getString(PREF_KEY_TOKEN, null)
    }

    /**
     * Only stages the value; the caller must apply or commit the editor.
     */
    fun write(ed: SharedPreferences.Editor) {
        ed.putString(PREF_KEY_TOKEN, token)
    }

    fun clear() {
        token = null
    }

    fun saveTo(outState: Bundle?) {
        outState?.putString(PREF_KEY_TOKEN, token)
    }

    fun restoreFrom(savedInstanceState: Bundle?) {
        token = savedInstanceState?.getString(PREF_KEY_TOKEN)
    }

    companion object {

        private const val PREF_KEY_TOKEN = "key_auth_token"
    }
}
