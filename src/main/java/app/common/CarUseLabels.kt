/*
 * Converts car use label ids to ErrorState values, and recognizes the rideshare strain strings,
 * mapping them to the single drive-with-Uber label key.
 */
package app.common

object CarUseLabels {
    const val LABEL_CAR_USE_CARSHARE = "CAR_USE_CARSHARE_LABEL"
    const val LABEL_CAR_USE_RIDESHARE_UBER_WEEKLY = "CAR_USE_RIDESHARE_UBER_WEEKLY_LABEL"
    const val LABEL_CAR_USE_RIDESHARE = "CAR_USE_RIDESHARE_LABEL"
    const val LABEL_CAR_PROGRAM_DRIVE_WITH_UBER = "CAR_PROGRAM_DRIVE_WITH_UBER_LABEL"

    /**
     * @param labelId is the id of the car use label
     */
    fun toCarUseType(labelId: String): ErrorState =
        when (labelId) {
            LABEL_CAR_USE_CARSHARE -> ErrorState.CARSHARE
            LABEL_CAR_USE_RIDESHARE_UBER_WEEKLY -> ErrorState.RIDESHARE_UBER_WEEKLY
            LABEL_CAR_USE_RIDESHARE -> ErrorState.RIDESHARE
            // The drive-with-Uber program label maps to the same state as the weekly rideshare
            // label; any unrecognized id falls back to CARSHARE.
            LABEL_CAR_PROGRAM_DRIVE_WITH_UBER -> ErrorState.RIDESHARE_UBER_WEEKLY
            else -> ErrorState.CARSHARE
        }

    /**
     * Matches only the four exact spellings listed, all lowercase or all uppercase, so a
     * mixed-case "Rideshare" or any other strain gives null.
     */
    fun toLabelKey(strain: String) = when (strain) {
        "rideshare",
        "RIDESHARE",
        "rideshare_uber_weekly",
        "RIDESHARE_UBER_WEEKLY" -> LABEL_CAR_PROGRAM_DRIVE_WITH_UBER
        else -> null
    }

    /**
     * Accepts the same four strings as toLabelKey, so this is true exactly when toLabelKey returns
     * a non-null key.
     */
    fun isRideshareStrain(strain: String) =
        when (strain) {
            "rideshare",
            "RIDESHARE",
            "rideshare_uber_weekly",
            "RIDESHARE_UBER_WEEKLY" -> true
            else -> false
        }
}
