/*
 * Describes one trip: id, Joda start and end times, car, user and strain are required, while price
 * and market may be null.
 */
package app.analytics

import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser
import org.joda.time.DateTime

data class TripAnalyticsData (
    val id: String,
    val startsAt: DateTime,
    val endsAt: DateTime,
    val price: Double?,
    val car: SmallCar,
    val user: SmallUser,
    val strain: String,
    val market: String?
)
