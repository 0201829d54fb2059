/*
 * Passes the search location, the times, the loading flag and the filter count straight to
 * MapFloatingInfo, and maps its five numbered actions to this screen's callbacks.
 */
package com.raltatia.composable.ui.components.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.filters.MapType
import app.search.map.MapFloatingInfo
import com.raltatia.composable.model.search.BookingTimes
import org.joda.time.DateTimeZone

/**
 * The search screen's header: the floating info card with the search location and trip times,
 * expanded while [expanded] is set; its badge counts the applied filters.
 */
@Composable
internal fun SearchHeader(
    searchLocation: MapType?,
    bookingTimes: BookingTimes?,
    locationLoading: Boolean,
    expanded: State<Boolean>,
    timeZone: DateTimeZone,
    mapVisible: Boolean,
    filterCount: Int,
    onTimesClick: () -> Unit,
    onLocationClick: () -> Unit,
    onFiltersClick: () -> Unit,
    onToggleClick: () -> Unit,
    onClearTimes: () -> Unit,
) {
    // MapFloatingInfo takes a mutable state, so a local one is remembered and overwritten from
    // expanded on every recomposition. Anything the card writes into it is replaced at the next
    // recomposition here.
    val expandedState = remember { mutableStateOf(expanded.value) }
    expandedState.value = expanded.value
    // The first action opens the location, the second the times, the third the filters, the fourth
    // the toggle, and the fifth clears the times. Edit is shown only while the location is not
    // loading.
    MapFloatingInfo(
        mapType = searchLocation,
        bookingTimes = bookingTimes,
        isSelected = mapVisible,
        expanded = expandedState,
        timeZone = timeZone,
        showEdit = !locationLoading,
        filterCount = filterCount,
        onFirstAction = onLocationClick,
        onSecondAction = onTimesClick,
        onThirdAction = onFiltersClick,
        onFourthAction = onToggleClick,
        onFifthAction = onClearTimes,
    )
}
