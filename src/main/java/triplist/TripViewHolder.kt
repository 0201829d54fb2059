/*
 * Turns a tap on a trip row into an OPEN_DETAIL action for the trip bound to that row. The click
 * listener is set once in init and reads the trip field at tap time, so rebinding the holder to
 * another trip needs no new listener.
 */
package triplist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.trip.list.model.TripInListAction
import com.raltatia.feature.trip.list.model.TripInListActionModel
import ext.setOnSafeClickListener

class TripViewHolder(
    itemView: View,
    private val onTripHistoryAction: (TripInListActionModel) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

    var trip: Trip? = null
        private set

    init {
        itemView.setOnSafeClickListener {
            // A tap before the first bind does nothing, because trip is still null.
            trip?.let { trip ->
                onTripHistoryAction.invoke(
                    TripInListActionModel(
                        TripInListAction.OPEN_DETAIL,
                        trip
                    )
                )
            }
        }
    }

    fun bind(trip: Trip) {
        // Binding only stores the trip; it does not change any views.
        this.trip = trip
    }
}
