/*
 * Rotates a random session id stored in SharedPreferences once more than an hour has passed since
 * the id was created, and remembers when this instance first refreshed.
 */
package app.common2

import android.content.SharedPreferences
import androidx.core.content.edit
import org.joda.time.DateTime
import java.util.UUID

class SessionTracker(private val preferences: SharedPreferences) {

    companion object {
        private val EXPIRATION_MS = 3600000L
        private val SESSION_ID_KEY = "GA_SESSION_ID_60M"
        private val SESSION_TIME_KEY = "GA_SESSION_TIME_60M"
    }

    var sessionStart: DateTime? = null
        private set

    fun refreshSession() {
        val now = DateTime.now()
        val currentTimestamp = now.millis
        val sessionTimestamp = preferences.getLong(SESSION_TIME_KEY, 0)

        // A missing stored time reads as 0, so the first call always writes an id. The timestamp
        // changes only on rotation, so activity does not extend a session.
        if (currentTimestamp - sessionTimestamp > EXPIRATION_MS) {
            preferences.edit {
                putString(SESSION_ID_KEY, UUID.randomUUID().toString())
                putLong(SESSION_TIME_KEY, currentTimestamp)
            }
        }

        if (sessionStart == null) {
            sessionStart = now
        }
    }
}
