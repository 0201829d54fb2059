/*
 * Immutable set of search filter choices; trip type is required, and every other filter defaults
 * to null.
 */
package filters

import com.google.android.gms.maps.model.LatLng
import org.joda.time.DateTime

data class FilterState(
    val location: LatLng? = null,
    val locationText: String? = null,
    val tripType: TripType,
    val startTime: DateTime? = null,
    val endTime: DateTime? = null,
    val rating: Float? = null,
    val engineType: String? = null,
    val transmission: String? = null
)
