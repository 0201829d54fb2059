/*
 * Immutable data class holding a trip start time with price totals, currency, a car id and
 * durations in hours.
 */
package app.dralevio

import org.joda.time.DateTime

data class EarlyTripTimeModel(val startTime: DateTime, val timeDifferenceText: String, val total: Float, val totalDifference: Float, val currency: String?, val carId: String, val use: String, val oldDurationInHours: Double, val newDurationInHours: Double, val addedDurationInHours: Double)
