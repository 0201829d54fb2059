/*
 * Shows a paged list of trips as active-trip cards. Each row's holder binds the trip at its
 * position, and DIFF_CALLBACK decides which rows change when a new paged list arrives.
 */
package app.owner.trips

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.raltatia.api_getaround.model.Trip

import com.raltatia.android.R

import androidx.paging.PagedListAdapter as ApiCall

internal class ActiveTripAdapter : ApiCall<Trip, TripViewHolder>(DIFF_CALLBACK) {
    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder = TripViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.card_owner_reservation_active_trip, parent, false)
    )

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Trip>() {
            override fun areItemsTheSame(oldItem: Trip, newItem: Trip): Boolean =
                oldItem.id == newItem.id

            // Only status is compared, so a trip whose other fields change while its status stays
            // the same is not rebound.
            override fun areContentsTheSame(oldItem: Trip, newItem: Trip): Boolean =
                oldItem.status == newItem.status
        }
    }
}
