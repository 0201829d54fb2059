package preferences

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The app's default shared preferences, as the search screen reads them.
 */
class AppPreferences @Inject constructor(private val preferences: SharedPreferences) {

    /**
     * False until the flag is stored.
     */
    fun isSearchActive(): Boolean = preferences.getBoolean(KEY_SEARCH_ACTIVE, false)

    private companion object {
        const val KEY_SEARCH_ACTIVE = "search_active"
    }
}
