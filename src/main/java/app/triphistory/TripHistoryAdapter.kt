/*
 * Shows paged trips in a RecyclerView. Each row is inflated from the trip history layout and
 * handed the action callback, which TripViewHolder uses to report user actions. PagedListAdapter
 * uses the diff callback to decide which rows to move or rebind when a new page list arrives. Only
 * the fields compared there trigger a rebind.
 */
package app.triphistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.paging.PagedListAdapter
import triplist.TripViewHolder
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.trip.list.model.TripInListActionModel

class TripHistoryAdapter(
    private val onTripHistoryAction: (action: TripInListActionModel) -> Unit
) : PagedListAdapter<Trip, TripViewHolder>(diffCallback) {

    companion object {
        /**
         * Stored in the companion so one instance exists before the superclass constructor needs
         * it.
         */
        private val diffCallback = TripDiffCallback()
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        // getItem returns null for placeholder positions. Such rows are not bound and keep
        // whatever they showed before.
        getItem(position)?.let { trip ->
            holder.bind(trip)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TripViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trip_history, parent, false),
            onTripHistoryAction
        )

    private class TripDiffCallback : DiffUtil.ItemCallback<Trip>() {
        // Trips with the same id are treated as the same row, even if their contents changed.
        override fun areItemsTheSame(oldItem: Trip, newItem: Trip) =
            oldItem.id == newItem.id
        // Safe calls make a null car equal to a car whose compared fields are all null. Two null
        // cars always match.
        private fun carFieldsMatch(oldItemCar: Car?, newItemCar: Car?): Boolean =
            oldItemCar?.primaryPhoto == newItemCar?.primaryPhoto &&
            oldItemCar?.name == newItemCar?.name &&
            oldItemCar?.make == newItemCar?.make &&
            oldItemCar?.model == newItemCar?.model &&
            oldItemCar?.year == newItemCar?.year

        // Only car display fields, renter status, reservation times and owner trust status are
        // compared. A change to any other Trip field leaves the row unchanged on screen.
        override fun areContentsTheSame(oldItem: Trip, newItem: Trip) =
            carFieldsMatch(oldItemCar = oldItem.car, newItemCar = newItem.car) &&
            oldItem.status?.renter?.value == newItem.status?.renter?.value &&
            oldItem.reservation?.startsAt == newItem.reservation?.startsAt &&
            oldItem.reservation?.endsAt == newItem.reservation?.endsAt &&
            oldItem.ownerTripFeedback?.trustStatus == newItem.ownerTripFeedback?.trustStatus
    }
}
