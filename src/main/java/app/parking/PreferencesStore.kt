/*
 * Wraps SharedPreferences with string reads and writes plus remove and clear. Each write goes
 * through the core-ktx edit block, which applies the change asynchronously by default, and
 * getString returns null when the key is absent.
 */
package app.parking

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Inject

class PreferencesStore @Inject constructor(private val pref: SharedPreferences) {
    fun clear() {
        pref.edit {
            clear()
        }
    }

    fun remove(key: String) {
        pref.edit {
            remove(key)
        }
    }

    fun getString(key: String): String? {
        return pref.getString(key, null)
    }

    fun putString(key: String, value: String) {
        pref.edit {
            putString(key, value)
        }
    }
}
