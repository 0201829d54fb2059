/*
 * Pages a mixed list of date headers and trips into two row kinds. getItemViewType sorts each item
 * by kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts both holder
 * and item back to that kind. DIFF_CALLBACK compares only items of the same kind, and the click
 * listener given at construction reaches every trip row.
 */
package app.owner.trips

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.raltatia.api_getaround.model.Trip

import com.raltatia.android.R

import rating.feedback.ui.MonthHeaderItem as DateDataTye
import rating.feedback.ui.TripListItem as TripDataType
import rating.feedback.ui.TripItem

import androidx.paging.PagedListAdapter as ApiCall

internal class InactiveTripAdapter(private val onLeaveFeedbackClickListener: (Trip) -> Unit) :
    ApiCall<TripItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TripItem>() {
            // Items match only when both are the same kind and share a key, trip id for trips and
            // date for headers. A header never matches a trip, so a row that changes kind is
            // removed and inserted rather than rebound.
            override fun areItemsTheSame(oldItem: TripItem, newItem: TripItem): Boolean {
                return if (oldItem is TripDataType && newItem is TripDataType) {
                    oldItem.trip.id == newItem.trip.id
                } else if (oldItem is DateDataTye && newItem is DateDataTye) {
                    oldItem.date == newItem.date
                } else {
                    false
                }
            }

            // Trips are compared through the trip's equals, so any field that equals checks
            // triggers a rebind; headers compare by date alone.
            override fun areContentsTheSame(oldItem: TripItem, newItem: TripItem): Boolean {
                return if (oldItem is TripDataType && newItem is TripDataType) {
                    oldItem.trip == newItem.trip
                } else if (oldItem is DateDataTye && newItem is DateDataTye) {
                    oldItem.date == newItem.date
                } else {
                    false
                }
            }
        }
    }

    private val viewTypeDateSection = 1
    private val viewTypeTrip = 2

    /**
     * Any item that is not a DateDataTye gets viewTypeTrip, so only the two kinds shown here can
     * be told apart.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is DateDataTye) {
            viewTypeDateSection
        } else {
            viewTypeTrip
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both casts hold only because onCreateViewHolder builds a DateSectionViewHolder for
        // viewTypeDateSection and a TripFeedbackViewHolder for every other type.
        if (getItemViewType(position) == viewTypeDateSection) {
            val dateHolder = holder as DateSectionViewHolder
            dateHolder.setDate((getItem(position) as DateDataTye).date)
        } else {
            val tripHolder = holder as TripFeedbackViewHolder
            tripHolder.bind((getItem(position) as TripDataType).trip, onLeaveFeedbackClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeDateSection) {
            DateSectionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.date_section_owner_reservation, parent, false)
            )
        } else {
            TripFeedbackViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_owner_reservation_upcoming_trip, parent, false)
            )
        }
    }
}
