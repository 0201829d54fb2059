package com.raltatia.feature.owner.car.list.interactor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.raltatia.feature.owner.car.list.model.CarsLoadedViewState

import owner.carlist.CarSearchViewModel
import owner.carlist.BrideTixListViewModel

class BrideTixSearchFragmentInteractor(
    private val brideTixActivityViewModel: BrideTixListViewModel,
    private val brideTixSearchViewModel: CarSearchViewModel
) : DefaultLifecycleObserver {
    /**
     * While true, updateViewState and handleError drop their updates, so the search view keeps its
     * current state.
     */
    private var suppressed: Boolean = false

    private fun updateViewState(state: CarsLoadedViewState) {
        if (!suppressed) {
            brideTixSearchViewModel.resetCars()
            brideTixSearchViewModel.setViewState(state)
        }
    }

    fun handleError(throwable: Throwable?) {
        if (!suppressed) {
            // Only this exact message counts as an empty result; any other message, or a null
            // throwable, shows ERROR.
            val error = throwable?.message == "There is no car"
            brideTixSearchViewModel.setViewState(
                if (error) CarsLoadedViewState.EMPTY else CarsLoadedViewState.ERROR
            )
        }
    }

    /**
     * The flag is set before updateViewState runs, so suppressing skips the reset while
     * unsuppressing clears results and shows NORMAL.
     */
    fun setSuppressed(isSuppressed: Boolean) {
        this.suppressed = isSuppressed
        // Clear previous results and reset the view state
        updateViewState(CarsLoadedViewState.NORMAL)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // When brideTixActivityViewModel emits an error, update the search view state
        brideTixActivityViewModel.error.observe(owner) {
            handleError(it)
        }

        // When brideTixActivityViewModel searches for something, perform a search in
        // brideTixSearchViewModel to list the results; errors go back to the activity view model
        brideTixActivityViewModel.searchQuery.observe(owner) {
            brideTixSearchViewModel.search(it, brideTixActivityViewModel::setError)
        }
    }

    /**
     * Every start lifts suppression, which also resets the search results to NORMAL.
     */
    override fun onStart(owner: LifecycleOwner) {
        this.setSuppressed(false)
    }

}
