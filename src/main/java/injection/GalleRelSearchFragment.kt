/*
 * Shows a searchable, paged car list in a RecyclerView and keeps it in step with two view models.
 * onCreate builds a CarSearchViewModel scoped to the fragment and a BrideTixListViewModel scoped
 * to the activity, then joins them through an interactor that watches the fragment lifecycle.
 * onViewCreated sets up the list and adapter, then subscribes to the search view model. That
 * subscription feeds paging data, progress and error or empty states into the view while the
 * fragment is not hidden. Adapter load states flow back to the search view model.
 */
package injection

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ext.observeValue
import ext.setVisible
import app.featureflags.LaunchDarklyManager
import app.owner.analytics.OwnerAnalyticsTracker
import app.bridetix.BrideTixPagingUseCase
import com.raltatia.android.R
import com.raltatia.feature.owner.car.list.interactor.BrideTixSearchFragmentInteractor
import com.raltatia.feature.owner.car.list.ui.activity.BrideTixActivity
import androidx.recyclerview.widget.DividerItemDecoration
import javax.inject.Inject
import owner.carlist.CarSearchViewModel
import owner.carlist.BrideTixListViewModel
import owner.cars2.GalleRelAdapter
import strings.sync.RemoteStringResources
import ui.binding.BrideTixSearchBinding

class GalleRelSearchFragment : ComponentFragment() {

    companion object {
        fun create(): GalleRelSearchFragment = GalleRelSearchFragment()
    }

    @Inject
    lateinit var appStringsResourceManager: RemoteStringResources

    @Inject
    lateinit var observeCachedBrideTixUseCase: BrideTixPagingUseCase

    @Inject
    lateinit var instrumentation: OwnerAnalyticsTracker

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    private lateinit var searchViewModel: CarSearchViewModel
    private lateinit var activityViewModel: BrideTixListViewModel
    private lateinit var interactor: BrideTixSearchFragmentInteractor

    /**
     * Nullable because the view can be destroyed while the fragment lives on, so every access uses
     * a safe call.
     */
    private var binding: BrideTixSearchBinding? = null
    private lateinit var adapter: GalleRelAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as the owner scopes the view model to this fragment, so it is kept across
        // configuration changes but not shared.
        val factory = CarSearchViewModel.CarSearchViewModelFactory(sharedPreferences, observeCachedBrideTixUseCase, this)
        this.searchViewModel = ViewModelProvider(this, factory)[CarSearchViewModel::class.java]

        val activityFactory = BrideTixListViewModel.Factory(instrumentation, requireActivity())
        // Scoped to the activity, so every fragment of the same activity that asks for it gets the
        // same instance.
        activityViewModel = ViewModelProvider(requireActivity(), activityFactory)[BrideTixListViewModel::class.java]

        interactor = BrideTixSearchFragmentInteractor(
            brideTixActivityViewModel = activityViewModel,
            brideTixSearchViewModel = searchViewModel
        )

        // Observes the fragment lifecycle, not the view lifecycle. onCreate runs once per
        // instance, so the interactor is registered once.
        this.lifecycle.addObserver(this.interactor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = BrideTixSearchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden fragments keep their observers, so suppression is passed to the interactor here.
        interactor.setSuppressed(hidden)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = LinearLayoutManager(requireContext())
        binding?.listBrideTix?.layoutManager = manager

        // A new adapter is made for each new view. Car clicks go straight to the activity-scoped
        // view model.
        adapter = GalleRelAdapter(appStringsResourceManager, activityViewModel::onCarClick, launchDarklyManager)

        val decoration = DividerItemDecoration(requireContext(), manager.orientation)
        binding?.listBrideTix?.addItemDecoration(decoration)
        binding?.listBrideTix?.adapter = adapter

        // Must come after the adapter is assigned, because the observers read the lateinit
        // adapter.
        observeViewModels()
    }


    private fun observeViewModels() {
        // Tied to the view lifecycle, so these observers are removed in onDestroyView. Pages that
        // arrive while the fragment is hidden are dropped, not queued.
        searchViewModel.brideTix.observe(viewLifecycleOwner, Observer {
            if (!isHidden) {
                adapter.submitData(lifecycle, it)
            }
        })

        searchViewModel.showLoading.observeValue(viewLifecycleOwner) {
            val activity = activity
            // Progress is shown only when hosted by BrideTixActivity; any other host gets no
            // loading indicator.
            if (!isHidden && activity is BrideTixActivity) {
                activity.setProgressVisible(it)
            }
        }

        searchViewModel.viewState.observe(viewLifecycleOwner, Observer {
            updateErrorState(it.hasError, it.isEmptyResult)
        })

        // Reports every paging load state change together with the current item count
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            adapter.loadStateFlow.collect {
                searchViewModel.onLoadStateChanged(it, adapter.itemCount)
            }
        }
    }

    /**
     * If hasError is true and emptyResult is true, the no-results text is shown. If emptyResult is
     * false, the error text with a retry action is shown. If emptyResult is null, only visibility
     * changes and the earlier text stays.
     */
    private fun updateErrorState(hasError: Boolean, emptyResult: Boolean?) {
        binding?.viewNoCars?.setVisible(hasError)
        binding?.listBrideTix?.setVisible(!hasError)
        if (hasError && emptyResult != null) {
            if (emptyResult) {
                binding?.viewNoCars?.setTitle(R.string.owner_car_no_search_results_title)
                binding?.viewNoCars?.setDescription(R.string.owner_car_no_search_results_body)
            } else {
                binding?.viewNoCars?.setTitle(R.string.owner_car_error_title)
                // Retry reloads cars and passes the activity view model's setError as the failure
                // callback.
                binding?.viewNoCars?.setBody(R.string.owner_car_error_body, R.string.owner_car_error_tap_to_retry, onClickAction = {
                    searchViewModel.loadCars(activityViewModel::setError)
                })
            }
        }
    }

}
