/*
 * Bundles the three inputs FuelSummary.create needs, so they travel together through the relay's
 * subject.
 */
package fuel.summary

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental

data class FuelSummaryCreationData(
    val isOwner: Boolean,
    val rental: SmallRental,
    val trip: Trip,
)
