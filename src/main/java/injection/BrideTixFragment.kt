/*
 * Shows the owner's cars as a paged list. A fragment-scoped CarListViewModel and an
 * activity-scoped BrideTixListViewModel are linked by an interactor that observes the fragment
 * lifecycle. Pages flow from listViewModel.brideTix into GalleRelAdapter. The adapter's load
 * states flow back into listViewModel.onLoadStateChanged, which drives the loading indicators and
 * the empty or error view. Pull-to-refresh, the status filter button and the error view's retry
 * action each start a reload.
 */
package injection

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ext.observeValue
import ext.setOnClick
import ext.setVisible
import app.featureflags.LaunchDarklyManager
import app.owner.analytics.OwnerAnalyticsTracker
import app.bridetix.BrideTixPagingUseCase
import com.raltatia.android.R
import com.raltatia.feature.owner.car.list.interactor.BrideTixFragmentInteractor
import com.raltatia.feature.owner.car.list.ui.activity.BrideTixActivity
import androidx.recyclerview.widget.DividerItemDecoration
import javax.inject.Inject
import owner.carlist.CarListViewModel
import owner.carlist.BrideTixListViewModel
import owner.cars2.GalleRelAdapter
import strings.sync.RemoteStringResources
import ui.binding.BrideTixV2Binding

class BrideTixFragment : ComponentFragmentAlt() {

    companion object {
        fun newInstance(): BrideTixFragment {
            return BrideTixFragment()
        }
    }

    @Inject
    lateinit var appStringsResourceManager: RemoteStringResources

    @Inject
    lateinit var observeCachedBrideTixUseCase: BrideTixPagingUseCase

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var instrumentation: OwnerAnalyticsTracker

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    private lateinit var listViewModel: CarListViewModel

    private lateinit var activityViewModel: BrideTixListViewModel

    private var binding: BrideTixV2Binding? = null

    private lateinit var adapter: GalleRelAdapter

    private lateinit var interactor: BrideTixFragmentInteractor

    // Set once the first page of cars has been submitted to the adapter
    private var dataLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        listViewModel = ViewModelProvider(
            this,
            CarListViewModel.CarListViewModelFactory(
                sharedPreferences,
                observeCachedBrideTixUseCase,
                instrumentation,
                this
            )
        )
            .get(CarListViewModel::class.java)

        activity?.let {
            activityViewModel = ViewModelProvider(
                it,
                BrideTixListViewModel.Factory(instrumentation, it)
            ).get(BrideTixListViewModel::class.java)
        }

        // Reads activityViewModel, so it depends on the block above having run with an attached
        // activity.
        interactor = BrideTixFragmentInteractor(activityViewModel, listViewModel)
        lifecycle.addObserver(interactor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BrideTixV2Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view. Later view updates all go through binding?.
        // and do nothing until onCreateView runs again.
        this.binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        interactor.setRefreshing(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.swipeBrideTixContainer?.setOnRefreshListener {
            // Passes setError as the failure callback, so load errors land in the activity-scoped
            // view model shared with the host.
            listViewModel.loadCars(activityViewModel::setError)
        }

        binding?.buttonStatusFilter?.apply {
            setOnClick {
                listViewModel.refreshCars()
            }
        }

        val layoutManager = LinearLayoutManager(requireContext())
        binding?.listBrideTix?.layoutManager = layoutManager

        // Car clicks go to the activity-scoped view model rather than this fragment.
        adapter = GalleRelAdapter(
            appStringsResourceManager, activityViewModel::onCarClick, launchDarklyManager
        )
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            layoutManager.orientation)
        binding?.listBrideTix?.addItemDecoration(dividerItemDecoration)
        binding?.listBrideTix?.adapter = adapter

        setupObservers()
    }

    private fun setupObservers() {
        listViewModel.brideTix.observe(viewLifecycleOwner) {
            // Pages that arrive while the fragment is hidden are not submitted. dataLoaded only
            // becomes true on the first visible submission.
            if (!isHidden) {
                dataLoaded = true
                adapter.submitData(lifecycle, it)
            }
        }

        // With 0 items and showLoading true, the host's full-screen progress shows and the swipe
        // spinner is left alone. Once items exist, the swipe spinner reflects loading instead.
        listViewModel.showLoading.observeValue(viewLifecycleOwner) { showLoading ->
            if (!isHidden && activity is BrideTixActivity) {
                (activity as BrideTixActivity).setProgressVisible(adapter.itemCount == 0 && showLoading)
            }

            if (adapter.itemCount != 0) {
                binding?.swipeBrideTixContainer?.isRefreshing = showLoading
            }
        }

        listViewModel.viewState.observe(viewLifecycleOwner) {
            updateEmptyView(it.hasError, it.isEmptyResult)
        }

        activityViewModel.statusFilter.observe(viewLifecycleOwner) {
            binding?.buttonStatusFilter?.setContent(it)
        }

        // launchWhenStarted pauses collection while the view lifecycle is below STARTED. Each load
        // state is reported together with the adapter's current item count.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            adapter.loadStateFlow.collect { loadState ->
                listViewModel.onLoadStateChanged(loadState, adapter.itemCount)
            }
        }
    }

    private fun updateEmptyView(showError: Boolean, emptyResult: Boolean?) {
        // The no-cars view needs both an error and a prior load. For example, showError true with
        // dataLoaded false hides this view and keeps the list container visible.
        binding?.viewNoCars?.setVisible(showError && dataLoaded)

        binding?.swipeBrideTixContainer?.setVisible(!dataLoaded || !showError)

        // A null emptyResult toggles visibility but leaves the view's text unchanged. true selects
        // empty-state text, and false selects the generic error with retry.
        if (showError && dataLoaded && emptyResult != null) {
            if (emptyResult) {
                val selectedStatuses = activityViewModel.statusFilter.value
                // With no status selected the owner has no cars at all. Otherwise the filter hid
                // them, and the action clears it by setting an empty list.
                if (selectedStatuses.isNullOrEmpty()) {
                    binding?.viewNoCars?.apply {
                        setTitle(R.string.owner_car_no_cars_list_title)
                        setDescription(R.string.owner_car_no_cars_list_body)
                    }
                } else {
                    binding?.viewNoCars?.apply {
                        setTitle(R.string.owner_car_no_search_results_title)
                        setBody(
                            R.string.owner_car_no_cars_with_status_clear_filters_body,
                            R.string.owner_car_no_cars_with_status_clear_filters
                        ) {
                            activityViewModel.setStatusFilter(emptyList())
                        }
                    }
            }
            } else {
                binding?.viewNoCars?.apply {
                    setTitle(R.string.owner_car_error_title)
                    setBody(R.string.owner_car_error_body, R.string.owner_car_error_tap_to_retry) {
                        // Retry reuses the same reload call and error callback as pull-to-refresh.
                        listViewModel.loadCars(activityViewModel::setError)
                    }
                }
            }
        }
    }
}
