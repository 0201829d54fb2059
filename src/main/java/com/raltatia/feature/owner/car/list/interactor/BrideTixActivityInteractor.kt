/*
 * Forwards status choices from an options dialog's view model to the car list's status filter.
 * When registered as a lifecycle observer, onCreate observes selectedOptions for that owner. Each
 * emission is reduced to its CarStatus values and passed to setStatusFilter.
 */
package com.raltatia.feature.owner.car.list.interactor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.widget.OptionsDialogFragment
import viewmodel.BaseDialogViewModel as OptionsViewModel
import owner.carlist.BrideTixListViewModel

class BrideTixActivityInteractor(
    private val brideTixActivityViewModel: BrideTixListViewModel,
    private val optionsViewModel: OptionsViewModel
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        observeOptions(owner)
    }

    fun observeOptions(owner: LifecycleOwner) {
        optionsViewModel.selectedOptions.observe(owner, Observer {
            updateSelectedCarStatus(it)
        })
    }

    internal fun updateSelectedCarStatus(selectedStatus: List<OptionsDialogFragment.OptionDataModel>) {
        // Options whose data is not a CarStatus are dropped, so a selection without statuses sets
        // an empty filter.
        val selectedCarsStatus = selectedStatus.mapNotNull { it.data as? CarStatus }
        brideTixActivityViewModel.setStatusFilter(selectedCarsStatus)
    }
}
