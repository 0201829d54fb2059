/*
 * Holds the single-choice state as one selectedIndex into filters, where -1 means the all option.
 * Whenever that index changes, it republishes the list with only the matching row marked selected.
 * Clicks on rows or on the all option update the index, and applySelection records analytics and
 * emits the chosen filter once.
 */
package com.raltatia.ui.filters.single.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.search.filter2.Filter as Filter2
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.ui.base.LiveEvent

class SingleSelectFilterViewModel(
    private val analyticsManager: AnalyticsManager,
    private var filters: List<Filter2>,
    private val applyButtonEvent: AnalyticsEvent?,
    private val backButtonEvent: AnalyticsEvent?,
    private val numOfFiltersProperty: AnalyticsProperty
) : ViewModel() {
    private var selectedIndex = -1
    private val initialIndex: Int

    val filtersLiveData = MutableLiveData<List<Filter2>>()

    val allFiltersSelectedLiveData = MutableLiveData<Boolean>()

    /** Emits the selected filter, or null when all filters are selected, once the selection is applied */
    val selectedFilterEvent = LiveEvent<Filter2?>()

    init {
        // If several filters arrive selected, the last one wins; for example, selected flags at
        // indexes 1 and 3 give selectedIndex 3.
        filters.forEachIndexed { index, filter ->
            if (filter.selected) {
                selectedIndex = index
            }
        }

        // Kept so the back event reports the selection the screen opened with, not later unapplied
        // changes.
        initialIndex = selectedIndex

        if (initialIndex == -1) {
            allFiltersSelectedLiveData.value = true
        }

        filtersLiveData.value = filters
    }

    /**
     * Reports only whether a specific filter is chosen: -1 gives "0" and any other index gives
     * "1".
     */
    private fun toAnalyticsValue(index: Int) = if (index == -1) "0" else "1"

    private fun updateFilterStates() {
        // Copying every item yields new Filter2 instances with fresh selected flags, so the
        // adapter's diff rebinds the rows whose check state changed.
        filters = filters.mapIndexed { index, filter ->
            filter.copy(selected = index == selectedIndex)
        }
        filtersLiveData.value = filters
    }

    fun onBackPressed() {
        if (backButtonEvent != null) {
            analyticsManager.recordEvent(
                backButtonEvent,
                mutableMapOf(numOfFiltersProperty to toAnalyticsValue(initialIndex))
            )
        }
    }

    fun clearSelection() {
        if (selectedIndex == -1) {
            return
        }

        selectedIndex = -1
        updateFilterStates()
        allFiltersSelectedLiveData.value = true
    }

    fun applySelection() {
        if (applyButtonEvent != null) {
            analyticsManager.recordEvent(
                applyButtonEvent,
                mutableMapOf(numOfFiltersProperty to toAnalyticsValue(selectedIndex))
            )
        }

        selectedFilterEvent.value = if (selectedIndex >= 0) filters[selectedIndex] else null
    }

    fun resetFilters() {
        clearSelection()
    }

    fun selectFilter(index: Int) {
        // A repeated click on the checked row changes nothing and publishes nothing.
        if (selectedIndex == index) {
            return
        }

        selectedIndex = index
        updateFilterStates()
        allFiltersSelectedLiveData.value = false
    }

    companion object
}
