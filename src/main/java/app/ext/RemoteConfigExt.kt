/*
 * Fetches remote config values within an hour-based cache window, activates them on success and
 * logs failures.
 */
package app.ext

import logging.Logger2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

fun FirebaseRemoteConfig.fetchRemoteConfig(cacheExpirationInHours: Double) {
    // Converts hours to the seconds that fetch expects. For example, 0.5 hours gives 1800.0, and
    // toLong then truncates any fraction.
    val cacheExpiration = 3600 * cacheExpirationInHours

    fetch(cacheExpiration.toLong())
        .addOnSuccessListener { activate() }
        .addOnFailureListener { e ->
            Logger2.AppLogger.e(e, "Cannot fetch values from remote config.")
        }
}
