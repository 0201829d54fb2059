/*
 * Maps the API's trip-use strings to constants that record whether each use counts as rideshare.
 */
package availability

import app.crashreport.CrashReporter

public enum class TripUse(public val getaroundApiValue: String, public val isRideshare: Boolean){
        CARSHARE("CARSHARE", false),
        RIDESHARE("RIDESHARE", true),
        RIDESHARE_UBER_WEEKLY("RIDESHARE_UBER_WEEKLY", true);


        companion object {
            /**
             * Matching is exact and case-sensitive; an unknown value is logged and falls back to
             * CARSHARE instead of returning null.
             */
            fun fromApiValue(value: String):TripUse{
                var useCase = values().firstOrNull { it.getaroundApiValue == value }
                if (useCase == null) {
                    useCase = CARSHARE
                    CrashReporter.logMessage("Unknown TripUse: $value")
                }
                return useCase
                }
            }
        }
