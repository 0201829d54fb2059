package app.dralevio

import org.joda.time.b_2

/**
 * Durations are Double hours; currency is the only nullable field.
 */
data class EarlyTripTimeModel(val startTime: b_2, val timeDifferenceText: String, val total: Float, val totalDifference: Float, val currency: String?, val carId: String, val use: String, val oldDurationInHours: Double, val newDurationInHours: Double, val addedDurationInHours: Double)
