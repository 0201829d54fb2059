/*
 * Shows the user's trips in a list backed by a TripListViewModel shared with the host activity.
 * Trips flow from the view model's trips stream into TripHistoryAdapter. Item actions go out
 * through postAction, come back on the actions stream and end in handleAction. Pull-to-refresh
 * and, inside TripsListActivity, a toolbar button both call reload.
 */
package app.ui.hilt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ext.observeNonNull
import ext.setClickAction
import ext.setVisible
import app.triphistory.TripHistoryAdapter
import com.raltatia.android.R
import com.raltatia.feature.trip.list.model.TripInListActionModel
import com.raltatia.feature.trip.list.ui.activity.TripsListActivity
import javax.inject.Inject
import trip.list.TripListViewModel

class TripsListFragment : BaseHiltFragment() {

    /**
     * The view model delegate reads this factory on its first access, which happens in onCreate,
     * so it must be injected before then.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // activity scoped viewmodel
    private val viewModel by activityViewModels<TripListViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is kept by the activity and outlives this fragment, so each new fragment
        // instance calls clearError before any observer is attached.
        viewModel.clearError()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_list_of_trips, container, false)
    }

    override fun onStart() {
        super.onStart()
        val tripsActivity = activity
        // Only inside TripsListActivity are the title and the shared more-action button changed;
        // any other host keeps its toolbar as is.
        if (tripsActivity != null && tripsActivity is TripsListActivity) {
            tripsActivity.setTitleText(R.string.title_trips)
            if (tripsActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                // The button belongs to the activity, so its icon and click action are set again
                // on every start, replacing whatever another screen left there.
                tripsActivity.findViewById<ImageView>(R.id.btn_more_action).setVisible(true)
                tripsActivity.findViewById<ImageView>(R.id.btn_more_action)
                    .setImageDrawable(ContextCompat.getDrawable(tripsActivity, R.drawable.ic_action_reload))
                tripsActivity.findViewById<ImageView>(R.id.btn_more_action).setClickAction { viewModel.reload() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.trips_recycler_view).layoutManager = LinearLayoutManager(context)
        val adapter = TripHistoryAdapter(viewModel::postAction)
        requireView().findViewById<RecyclerView>(R.id.trips_recycler_view).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.trips_swipe_refresh).setOnRefreshListener { viewModel.reload() }

        // Bound to viewLifecycleOwner, so a recreated view does not stack a second observer on the
        // longer-lived view model.
        viewModel.trips.observe(viewLifecycleOwner, Observer { pagedTrips ->
            adapter.submitList(pagedTrips)
        })

        viewModel.actions.observeNonNull(viewLifecycleOwner) { event -> event.handleContent { action: TripInListActionModel -> viewModel.handleAction(action) } }
    }

    companion object {
        fun newInstance(): TripsListFragment {
            return TripsListFragment()
        }
    }
}
