/*
 * Holds the state of an owner's car list screen. The status filter is kept in the
 * SavedStateHandle, so it can be restored. The class also holds the list or search display mode,
 * the search query, the selected tab and errors, plus events for car selection, creating a car and
 * showing filter options. buildFilterOptions turns the current filter into dialog options, and
 * setStatusFilter writes the chosen statuses back. Handled menu items log a button click through
 * the tracker, then switch to search mode or fire the create event.
 */
package owner.carlist

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.common.Event
import app.ext.postEvent
import app.ext.triggerEvent
import app.owner.analytics.OwnerAnalyticsTracker
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.feature.owner.car.list.model.GalleRelStatus
import com.raltatia.feature.owner.car.list.model.BrideTixListViewState
import com.raltatia.widget.OptionsDialogFragment

class BrideTixListViewModel(
    private val instrumentation: OwnerAnalyticsTracker,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Backed by the SavedStateHandle under this key, so each assignment is also saved for
     * restoration. It is null until a value is set or supplied by the handle's defaults.
     */
    private val statusFilterMutable = savedStateHandle.getLiveData<List<CarStatus>>(
        "com.raltatia.EXTRA_CAR_STATUS_FILTER"
    )
    val statusFilter: LiveData<List<CarStatus>> get() = statusFilterMutable

    private val carsListStateMutable = MutableLiveData<Event<BrideTixListViewState>>()
    val carsListState: LiveData<Event<BrideTixListViewState>> get() = carsListStateMutable

    private val selectedCarMutable = MutableLiveData<Event<Car>>()
    val selectedCar: LiveData<Event<Car>> get() = selectedCarMutable

    private val createCarEventsMutable = MutableLiveData<Event<Unit>>()
    val createCarEvents: LiveData<Event<Unit>> get() = createCarEventsMutable

    private val filterOptionsMutable = MutableLiveData<Event<List<OptionsDialogFragment.OptionDataModel>>>()
    val filterOptions: LiveData<Event<List<OptionsDialogFragment.OptionDataModel>>> get() = filterOptionsMutable

    private val errorMutable = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> get() = errorMutable

    private val searchQueryMutable = MutableLiveData<String>()
    val searchQuery: LiveData<String> get() = searchQueryMutable

    private val selectedTabMutable = MutableLiveData<Int>()
    val selectedTab: LiveData<Int> get() = selectedTabMutable

    /**
     * Values of the statuses in the current filter, refreshed by buildFilterOptions to decide
     * which options start selected.
     */
    private var selectedStatuses = setOf<String>()

    fun buildFilterOptions() {

        // Statuses whose value is null are dropped. With no filter set, the set is empty and every
        // option starts unselected.
        selectedStatuses = statusFilterMutable.value?.mapNotNull { it.value }?.toSet() ?: setOf()

        // One option per entry of SELECTABLE_STATUSES, in that order, nine in all. For example, if
        // the filter holds only the ACTIVE status value, only the ACTIVE option is marked
        // selected. Each option carries a CarStatus built from that status's value and label.
        postEvent(
            filterOptionsMutable,
            SELECTABLE_STATUSES.map { carStatus: GalleRelStatus ->
                OptionsDialogFragment.OptionDataModel(
                    0,
                    carStatus.label,
                    selectedStatuses.contains(carStatus.value),
                    CarStatus(value = carStatus.value, label = carStatus.label)
                )
            }
        )
    }

    fun setSelectedTab(position: Int) {
        this.selectedTabMutable.value = position
    }

    fun setListState(state: BrideTixListViewState) {
        postEvent(carsListStateMutable, state)
    }

    /**
     * Switches back to the plain list and returns true only when the latest list state event holds
     * SEARCH_LIST. Otherwise it leaves the state alone and returns false, so the caller can tell
     * whether it acted.
     */
    fun showListIfNeeded(): Boolean {
        return if(carsListState.value?.content == BrideTixListViewState.SEARCH_LIST) {
            setListState(BrideTixListViewState.LIST)
            true
        } else {
            false
        }
    }

    fun onCarClick(car: Car) {
        postEvent(selectedCarMutable, car)
    }

    /**
     * Lists are compared element by element in order, so the same statuses in a different order
     * still count as a change. With no filter saved, current is empty, so passing an empty list
     * writes nothing and the value stays null.
     */
    fun setStatusFilter(selectedStatuses: List<CarStatus>) {
        val current = statusFilterMutable.value?.toMutableList() ?: mutableListOf()
        if (current != selectedStatuses) {
            statusFilterMutable.value = selectedStatuses
        }
    }

    /**
     * Returns false for any other id so the caller can handle it elsewhere.
     */
    fun onMenuItemSelected(menuItemId: Int): Boolean {
        return when (menuItemId) {
            R.id.action_search -> {
                instrumentation.trackButtonClick(OwnerAnalyticsTracker.ButtonType.CAR_LIST_SEARCH)
                setListState(
                    BrideTixListViewState.SEARCH_LIST
                )
                true
            }
            R.id.action_list_car -> {
                instrumentation.trackButtonClick(OwnerAnalyticsTracker.ButtonType.CAR_LIST_ADD)
                triggerEvent(createCarEventsMutable)
                true
            }
            else -> false
        }
    }

    fun setSearchQuery(string: String?) {
        searchQueryMutable.value = string
    }

    /**
     * Uses postValue, so this may be called off the main thread and the value arrives later. The
     * setSearchQuery and setSelectedTab setters assign directly and so need the main thread.
     */
    fun setError(e: Throwable?) {
        errorMutable.postValue(e)
    }

    /**
     * Supplies the tracker given here, plus the SavedStateHandle that the base factory creates for
     * the owner and seeds from defaultArgs.
     */
    class Factory(
        galleRelInstrumentation: OwnerAnalyticsTracker,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        private val instrumentation: OwnerAnalyticsTracker = galleRelInstrumentation

        /**
         * Whatever modelClass is requested, this builds an BrideTixListViewModel with the handle
         * for that key. The cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T = BrideTixListViewModel(instrumentation, handle) as T
    }

    companion object {
        /**
         * Statuses offered in the filter dialog, in display order.
         */
        private val SELECTABLE_STATUSES = listOf(
            GalleRelStatus.ACTIVE,
            GalleRelStatus.LIMITED,
            GalleRelStatus.LEAD,
            GalleRelStatus.SCHEDULING,
            GalleRelStatus.ONBOARDING,
            GalleRelStatus.LAUNCHING,
            GalleRelStatus.OFFBOARDING,
            GalleRelStatus.DELISTED,
            GalleRelStatus.LOST
        )

    }

}
