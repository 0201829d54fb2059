package checkout

import java.util.Locale

/**
 * Maps a pickup strain to a ride type:
 * - "instant" → "CARSHARE"
 * - "rideshare" → "RIDESHARE"
 * - anything else → the strain upper-cased
 */
fun toRideType(strain: String): String = when (strain) {
    "instant" -> "CARSHARE"
    "rideshare" -> "RIDESHARE"
    else -> strain.uppercase(Locale.ROOT)
}
