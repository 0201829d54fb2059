package app.analytics

import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser
import org.joda.time.b_2

/**
 * Price and market may be null; every other trip field is required.
 */
data class TripAnalyticsData (
    val id: String,
    val startsAt: b_2,
    val endsAt: b_2,
    val price: Double?,
    val car: SmallCar,
    val user: SmallUser,
    val strain: String,
    val market: String?
)
