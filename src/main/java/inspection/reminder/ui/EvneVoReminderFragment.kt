/*
 * Shows the reminders for one trip in a list, with a button that takes the user back to the trip
 * screen. newInstance puts an optional Trip into the fragment arguments. onCreate reads that trip
 * and builds the presenter from the application context, the view model and the trip, then
 * registers the presenter as a lifecycle observer. onViewCreated creates the adapter, and onStart
 * then feeds each list from viewModel.reminders into it.
 */
package inspection.reminder.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R.id as ViewIds
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.starttrip.reminder.presenter.EvneVoReminderFragmentPresenter
import com.google.android.material.button.MaterialButton
import evnevo.EvneVoReminderAdapter
import reminder.EvneVoReminderViewModel

class EvneVoReminderFragment : Hilt_EvneVoReminderFragment() {

  private val viewModel by viewModels<EvneVoReminderViewModel>()

  /**
   * Stays null until onViewCreated, so any list that arrives before then is dropped by the safe
   * call in onTripsChanged.
   */
  private var adapter: EvneVoReminderAdapter? = null

  private lateinit var presenter: EvneVoReminderFragmentPresenter

  companion object {
    private const val EXTRA_TRIP: String = "com.raltatia.feature.inspection.starttrip.reminder.ui.fragment.EvneVoReminderFragment.extra_trip"

    /**
     * A null trip leaves the arguments bundle empty, so onCreate passes null to the presenter.
     */
    fun newInstance(trip: Trip?): EvneVoReminderFragment {
      val fragment = EvneVoReminderFragment()

      Bundle().apply {
        if (trip != null) {
          putParcelable(EXTRA_TRIP, trip)
        }

        fragment.arguments = this
      }

      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // This is null when newInstance was given no trip.
    val trip = arguments?.getParcelable<Trip>(EXTRA_TRIP)

    presenter =
      EvneVoReminderFragmentPresenter(requireActivity().applicationContext, viewModel, trip)
        .apply {
          lifecycle.addObserver(this)
        }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_pre_trip_reminder, container, false)
  }

  override fun onStart() {
    super.onStart()
    // Each call to this::onTripsChanged makes a new function reference, so without this removal
    // every onStart would add one more observer.
    viewModel.reminders.removeObservers(this)
    viewModel.reminders.observe(this, this::onTripsChanged)
  }

  private fun onTripsChanged(trips: List<reminder.EvneVoReminderItemModel>) {
    adapter?.setReminders(trips)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The safe calls skip setup without any error if the layout has no view with that id.
    view.findViewById<RecyclerView>(ViewIds.reminderList)?.layoutManager = LinearLayoutManager(context)
    adapter = EvneVoReminderAdapter()
    view.findViewById<RecyclerView>(ViewIds.reminderList)?.adapter = adapter
    view.findViewById<MaterialButton>(ViewIds.openTripButton)?.setOnClickListener(this::onOpenTripClicked)
  }

  private fun onOpenTripClicked(view: View) {
    // This throws if the fragment is not attached to an activity when the click arrives.
    val activity = activity!!

    val intent = Intent(activity, TripActivity::class.java)
    // Copies the host activity's extras, so TripActivity starts with the same inputs.
    intent.replaceExtras(activity.intent)

    // If TripActivity is already in the task, the activities above it are finished.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    startActivity(intent)
  }
}
