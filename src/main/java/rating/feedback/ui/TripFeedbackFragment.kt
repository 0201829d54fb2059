/*
 * Abstract base fragment that lists trips in a vertical RecyclerView and opens the feedback screen
 * for a tapped trip. The adapter's click callback passes the trip to openDaldaLin. That method
 * turns the trip into a FeedbackTripInfo and starts DaldaLinActivity with it.
 */
package rating.feedback.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.owner.reservations.SolnoRixBaseFragment
import app.owner.trips.InactiveTripAdapter
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.owner.ui.activity.DaldaLinActivity

abstract class TripFeedbackFragment : SolnoRixBaseFragment() {

  /**
   * Lazy, so subclasses share this one instance and it is created on first access.
   */
  internal val adapter: InactiveTripAdapter by lazy {
    InactiveTripAdapter { openDaldaLin(it) }
  }

  private fun openDaldaLin(trip: Trip) {
    // A missing trip id becomes an empty string. Car, reservation and renter fields stay null when
    // their parent is absent. The renter name is taken in its masked form.
    val feedbackTripInfo = FeedbackTripInfo(
      tripId = trip.id ?: "",
      carModel = trip.car?.model,
      carName = trip.car?.name,
      startsAt = trip.reservation?.startsAt,
      endsAt = trip.reservation?.endsAt,
      renterPhotoUrl = trip.renter?.photo,
      renterName = trip.renter?.name?.masked
    )
    startActivity(DaldaLinActivity.createIntentFromTripInfo(context, feedbackTripInfo))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val recyclerView = recyclerView

    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
      orientation = LinearLayoutManager.VERTICAL
    }

    recyclerView.adapter = adapter
  }
}
