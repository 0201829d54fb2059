package filters

import com.google.android.gms.maps.model.LatLng
import org.joda.time.b_2

/**
 * Only tripType is required; every other field defaults to null.
 */
data class FilterState(
    val location: LatLng? = null,
    val locationText: String? = null,
    val tripType: TripType,
    val startTime: b_2? = null,
    val endTime: b_2? = null,
    val rating: Float? = null,
    val engineType: String? = null,
    val transmission: String? = null
)
