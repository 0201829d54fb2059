/*
 * Links a car list view model to the list screen's shared view model across the owner's lifecycle.
 * onCreate attaches three observers: refresh events rebuild the filter options, status filter
 * changes reload the cars, and errors become an EMPTY or ERROR view state. onStart clears the
 * refreshing flag and loads cars, passing any load error to setError, which the error observer
 * then maps. The isRefreshing flag gates both error handling and title setup.
 */
package com.raltatia.feature.owner.car.list.interactor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.feature.owner.car.list.model.CarsLoadedViewState
import owner.carlist.CarListViewModel
import owner.carlist.BrideTixListViewModel

class BrideTixFragmentInteractor(
    private val brideTixActivityViewModel: BrideTixListViewModel,
    private val brideTixListViewModel: CarListViewModel,
) : DefaultLifecycleObserver {

    private var isRefreshing: Boolean = false

    override fun onCreate(owner: LifecycleOwner) {
        observeReload(owner)
        observeCars(owner)
        observeRefresh(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Clearing the flag also runs initializeTitle, which sets the tab title and a NORMAL state
        // if no state exists yet.
        setRefreshing(false)
        brideTixListViewModel.loadCars {
            brideTixActivityViewModel.setError(it)
        }
    }

    fun observeReload(owner: LifecycleOwner) {
        brideTixListViewModel.refreshEventsLiveData.observe(owner, Observer {
            brideTixActivityViewModel.buildFilterOptions()
        })
    }

    fun observeCars(owner: LifecycleOwner) {
        brideTixActivityViewModel.statusFilter.observe(owner, Observer {
            onSelectedCarStatusUpdated(it)
        })
    }

    fun observeRefresh(owner: LifecycleOwner) {
        brideTixActivityViewModel.error.observe(owner, Observer { error ->
            handleErrorState(error)
        })
    }

    fun setRefreshing(refresh: Boolean) {
        isRefreshing = refresh
        initializeTitle()
    }

    internal fun onSelectedCarStatusUpdated(carStatusList: List<CarStatus>?) {
        // The statuses are stored and the cursor is cleared before loadCars runs; any load failure
        // is forwarded to setError.
        brideTixListViewModel.setPendingCars(carStatusList)
        brideTixListViewModel.setCursor(null)
        brideTixListViewModel.loadCars { brideTixActivityViewModel.setError(it) }
    }

    internal fun handleErrorState(throwable: Throwable?) {
        // While refreshing, errors leave the view state unchanged.
        if (!isRefreshing) {
            val state = when {
                // Only a message exactly equal to this text maps to EMPTY; any other message, or a
                // null throwable, gives ERROR.
                throwable?.message == "There is no car" -> CarsLoadedViewState.EMPTY
                else -> CarsLoadedViewState.ERROR
            }
            brideTixListViewModel.setViewState(state)
        }
    }

    private fun initializeTitle() {
        if (!isRefreshing) {
            brideTixActivityViewModel.setSelectedTab(R.string.title_cars)
            // NORMAL is set only when no state exists yet, so an earlier EMPTY or ERROR is kept.
            if (brideTixListViewModel.viewState.value == null) {
                brideTixListViewModel.setViewState(CarsLoadedViewState.NORMAL)
            }
        }
    }
}
