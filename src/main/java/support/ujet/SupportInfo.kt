/*
 * Holds the user and booking context that support routing reads; every field has a default.
 */
package support.ujet

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental

data class SupportInfo(
    val isOwner: Boolean = false,
    val isUserInActiveOrStartingSoonTrip: Boolean = false,
    val latestTrip: Trip? = null,
    val latestRental: SmallRental? = null)
