/*
 * Shows active trips in a horizontal list, with a header giving the active-trip count, both fed by
 * an ActiveReservationsViewModel shared at activity scope. Once the view is created, the trips
 * stream drives the base class's loading, success and error states and submits pages to the
 * adapter, while the count stream picks the header text. The injected factory must be set before
 * viewModel is first read, which happens in onViewCreated.
 */
package app.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.GAViewModelFactory
import app.owner.trips.ActiveTripAdapter
import com.raltatia.android.R
import com.raltatia.network.model.GASingleResult
import javax.inject.Inject

class ActiveSolnoRixFragment : BaseUpcomingReservationsFragment() {

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    private lateinit var tvActiveTripsCount: TextView

    /**
     * Scoped to the activity, so other fragments in the same activity receive this same instance.
     */
    override val viewModel: ActiveReservationsViewModel by activityViewModels(
        factoryProducer = { viewModelFactory }
    )

    private val adapter: ActiveTripAdapter by lazy { ActiveTripAdapter() }

    /**
     * Builds a new manager on every read, and it is read once per view in onViewCreated.
     */
    private val layoutManager: LinearLayoutManager
        get() = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_active_owner_reservations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvActiveTripsCount = view.findViewById(R.id.tv_active_trips_count)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        viewModel.trips.observe(viewLifecycleOwner) { result ->
            when (result) {
                is GASingleResult.Loading -> showLoading()
                is GASingleResult.Success -> {
                    onSuccess()
                    adapter.submitList(result.data)
                }
                is GASingleResult.Failure -> showError(result.throwable)
                else -> {}
            }
        }

        viewModel.activeCount.observe(viewLifecycleOwner) { result ->
            if (result is GASingleResult.Success && result.data != 0) {
                tvActiveTripsCount.text = String.format(getString(R.string.owner_reservations_active_title), result.data)
            } else {
                tvActiveTripsCount.text = getString(R.string.owner_reservations_no_active_title)
            }
        }
    }

    override val emptyDescription get() = getString(R.string.owner_reservations_zero_active)
}
