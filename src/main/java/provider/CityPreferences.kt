/*
 * Caches the city id read from shared preferences at construction and writes each assigned value
 * back.
 */
package provider

import android.content.SharedPreferences
import androidx.core.content.edit

class CityPreferences(private val preferences: SharedPreferences) {
    var cityId: String? = preferences.getString(PREFERENCE_KEY_CITY_ID, null)
        set(value) {
            field = value
            // Assigning null removes the stored key.
            preferences.edit { putString(PREFERENCE_KEY_CITY_ID, value) }
        }

    companion object {
        private const val PREFERENCE_KEY_CITY_ID = "city_id"
    }
}
