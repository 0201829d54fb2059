/*
 * Builds the car search screen in Jetpack Compose from a SearchViewModel.
 * PermissionCheckingSearchScreen collects the model's flows into State objects and hands them,
 * with view-model callbacks, to SearchScreenOuter, which picks map or list content and draws the
 * header, chip row, dialogs and toast. Two sheets coexist: a modal sheet owned by
 * SearchScreenContent, whose body is the last stored BottomSheetContent, and a BottomSheetScaffold
 * sheet inside the map view holding the floating car info. Opening a modal sheet stores the
 * content first and then launches show on a coroutine scope. User actions go back as view-model
 * method references.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.search

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.raltatia.api_getaround.model.Market
import analytics.search.SearchAnalytics.SearchEvents
import com.raltatia.composable.model.search.BookingTimes
import app.filters.CarCategory
import app.filters.CategorizedCars
import app.filters.FilterItem
import app.filters.PricedCars
import app.filters.SearchCenter
import app.filters.MapType as SearchLocation
import com.raltatia.composable.ui.components.DatePickerBottomSheet
import app.search.filter.FiltersCallbacks
import app.search.filter.FiltersViewBottomSheet
import app.autocomplete.GADialog
import app.autocomplete.GADialogState
import app.autocomplete.LocationPermissionDialog
import app.autocomplete.LocationSettingsDialog
import app.search.MultiDayDiscountBottomSheet as BookingTimesBottomSheet
import app.search.SearchBottom as MapFloatingInfo
import rideshare.ui.RideshareSwitchBottomSheet
import com.raltatia.composable.ui.components.SearchListHandle
import app.toast.ToastComponent
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import app.search.list.MarketNotAvailableView
import com.raltatia.composable.ui.components.search.RideshareButton
import app.search.SearchThisArea as SearchAreaButton
import com.raltatia.composable.ui.components.search.SearchHeader
import app.search.list.SearchList
import app.search.list.SearchListNoCarsView
import app.search.list.SearchListShimmerItem
import app.search.map.SearchMap
import app.search.map.SearchMapCallbacks
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.composable.ui.screens.search.SearchViewModel
import app.theme.shape as BottomSheetShape
import app.theme.offWhite as SearchBackground
import com.raltatia.composable.ui.util.EventEffect
import com.raltatia.composable.util.BookingWindow
import com.raltatia.network.model.SearchResult
import com.google.accompanist.flowlayout.FlowMainAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import org.joda.time.DateTimeZone
import timber.log.Timber

/*
 * Brief
 * --------
 * - Renders search results as a list or map depending on model state.
 * - Hosts map content, toast messages, dialogs, and filter UI surfaces.
 * - Routes user interactions to SearchViewModel.
 */

@Composable
private fun SearchScreenOuter(
    searchCenter: State<SearchCenter?>,
    market: State<Market?>,
    categorizedCars: State<CategorizedCars?>,
    pricedCars: State<PricedCars?>,
    categories: State<List<CarCategory>?>,
    selectedCategory: State<CarCategory?>,
    selectedResult: State<SearchResult?>,
    showRideshareButton: State<Boolean>,
    rideshareSelected: State<Boolean>,
    onRideshareClick: () -> Unit,
    toastMessage: State<String?>,
    viewModel: SearchViewModel,
    checkout: (result: SearchResult, bookingTimes: BookingTimes?) -> Unit,
    searchLocation: State<SearchLocation?>,
    bookingTimes: State<BookingTimes?>,
    locationLoading: State<Boolean>,
    mapAvailable: State<Boolean>,
    loading: State<Boolean>,
    isMapReady: State<Boolean>,
    showSearchAreaButton: State<Boolean>,
    headerExpanded: State<Boolean>,
    popularFilters: State<List<FilterItem>>,
    featureFilters: State<List<FilterItem>>,
    carMakes: State<List<String>>,
    listVisible: State<Boolean>,
    filterCount: State<Int>,
    errorDialog: State<GADialogState?>,
    scaffoldState: BottomSheetScaffoldState,
    navigateToPickLocation: () -> Unit,
    searchMapArea: () -> Unit,
    searchMapCallbacks: SearchMapCallbacks,
    filtersCallbacks: FiltersCallbacks,
    saveFilters: () -> Unit,
    showBottomSheet: (BottomSheetContent) -> Unit,
    hideBottomSheet: () -> Unit,
    isCurrentLocation: State<Boolean>,
    onCurrentLocationClick: () -> Unit,
    showMarkets: () -> Unit,
    onFloatingInfoToggleClick: () -> Unit,
    showLocationPermissionDialog: State<Boolean>,
    showLocationSettingsDialog: State<Boolean>,
) {
    // Lays out the whole search surface: location dialogs first, then a full-size Box showing
    // either the map or the list, then the header column with the chip row and toast. Map content
    // is chosen only when the list is hidden and mapAvailable is true, and every other combination
    // falls back to the list. The three remembered states below are the toast's local state,
    // shared by showToast and ToastComponent across recompositions.
    Timber.tag("SearchRPM").d("SearchScreenOuter")
    val messageDuration = remember { mutableStateOf(5_000L) }
    val showDialog = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }

    // Visibility depends only on the view-model flag, and every action, including an outside
    // dismissal, is routed to the view model rather than closing the dialog locally, so the dialog
    // stays until the flag turns false.
    if (showLocationPermissionDialog.value) {
        LocationPermissionDialog(
            notNow = {
                viewModel.dismissLocationPermissionDialog()
            },
            goToSettings = {
                viewModel.goToAppSettings()
            },
            onDismissRequest = { viewModel.dismissLocationPermissionDialog() },
        )
    }
    if (showLocationSettingsDialog.value) {
        LocationSettingsDialog(
            onCancelClick = {
                viewModel.dismissLocationSettingsDialog()
            },
            onSettingsClick = {
                viewModel.goToLocationSettings()
            },
            onDismissRequest = { viewModel.dismissLocationSettingsDialog() },
        )
    }

    // bookingTimes.value is read inside the lambda, so checkout gets the times at the moment of
    // the click, not those from the composition that built the lambda. The same lambda is passed
    // twice below, as the map click handler and as the checkout click handler.
    val onResultClick: (SearchResult) -> Unit = { searchResult ->
        checkout(searchResult, bookingTimes.value)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(SearchBackground),
    ) {
        if (!listVisible.value && mapAvailable.value) {
            SearchScreenMapContent(
                searchCenter.value,
                market.value,
                categorizedCars.value,
                pricedCars.value,
                categories.value,
                selectedCategory.value,
                selectedResult.value,
                bookingTimes.value,
                rideshareSelected,
                isMapReady.value,
                errorDialog,
                loading,
                showSearchAreaButton,
                scaffoldState,
                showBottomSheet,
                hideBottomSheet,
                onResultClick,
                viewModel::selectCategoryAction,
                viewModel::focusCar,
                onResultClick,
                searchMapCallbacks,
                isCurrentLocation,
                showMarkets,
                onCurrentLocationClick,
            )
        } else {
            // Market and priced cars go in as State so the list reads their current values itself,
            // while loading and booking times are passed as plain values from this composition.
            SearchScreenListContent(
                pricedCars,
                bookingTimes.value,
                selectedCategory.value,
                market,
                onResultClick,
                viewModel::onClickView,
                loading.value,
            )
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The timezone argument uses the market's zone ID when the market has one and the device
        // default otherwise, so a null market or a market without a timezone both fall back to the
        // default. The sixth argument is true exactly when the list is hidden.
        SearchHeader(
            searchLocation.value,
            bookingTimes.value,
            locationLoading.value,
            headerExpanded,
            if (market.value?.timezone != null) DateTimeZone.forID(market.value?.timezone) else DateTimeZone.getDefault(),
            !listVisible.value,
            filterCount.value,
            {
                // Opens the date picker in the modal sheet, seeded with the current bookingTimes
                // state and a fresh null state, with the pickable range bounded by
                // BookingWindow.daysAhead.
                showBottomSheet(
                    DatePickerBottomSheet(
                        bookingTimes,
                        mutableStateOf(null),
                        DatePickerConstraints(BookingWindow.daysAhead),
                        { times: BookingTimes? ->
                            viewModel.setBookingTimes(times)
                            hideBottomSheet()
                        },
                        {
                            // Confirm stores the new times before hiding, while clear hides first
                            // and then resets the times to null; hideBottomSheet only launches the
                            // hide, so in both cases the store and the animation run concurrently.
                            hideBottomSheet()
                            viewModel.setBookingTimes(null)
                        },
                    ),
                )
            },
            navigateToPickLocation,
            {
                // saveFilters is viewModel::commitFilters and runs before the tracking event and
                // before the sheet opens; its counterpart is the FiltersCallbacks lambda that
                // calls restoreFilters and hides the sheet.
                saveFilters()
                viewModel.track(SearchEvents.filtersClicked())
                showBottomSheet(
                    FiltersViewBottomSheet(
                        popularFilters,
                        featureFilters,
                        carMakes,
                        categorizedCars,
                        categories,
                        selectedCategory,
                        filtersCallbacks,
                    ),
                )
            },
            onFloatingInfoToggleClick,
            {
                // The last header callback clears the booking times without touching either sheet.
                viewModel.setBookingTimes(null)
            },
        )

        // The chip row fades out while the header is expanded and fades back in when it collapses.
        AnimatedVisibility(
            visible = !headerExpanded.value,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                mainAxisAlignment = FlowMainAxisAlignment.Center,
                mainAxisSpacing = 12.dp,
                crossAxisSpacing = 12.dp,
            ) {
                // Repeats the map-mode test used for the content above, so the search-this-area
                // button never appears over the list; it receives the shared loading flag.
                if (!listVisible.value && mapAvailable.value && showSearchAreaButton.value) {
                    SearchAreaButton(
                        isLoading = loading.value,
                        onClick = searchMapArea,
                    )
                }
                if (showRideshareButton.value) {
                    RideshareButton(
                        selected = rideshareSelected.value,
                        onClick = onRideshareClick,
                    )
                }
            }
        }

        // A pending view-model message is copied into the local toast state with a 5000ms
        // duration, and null is then passed to showToastMessage.
        toastMessage.value?.let {
            showToast(message, messageDuration, 5_000L, showDialog, it)
            viewModel.showToastMessage(null)
        }
        ToastComponent(
            message = message.value,
            currentTime = messageDuration,
            isTimerRunning = showDialog,
        )
    }
}

/**
 * Writes a toast into the three shared state holders that ToastComponent reads. For example, a
 * text of Saved with duration 5_000L leaves message as Saved, messageDuration at 5000 and
 * showDialog true.
 */
private fun showToast(
    message: MutableState<String>,
    messageDuration: MutableState<Long>,
    duration: Long,
    showDialog: MutableState<Boolean>,
    text: String,
) {
    message.value = text
    messageDuration.value = duration
    showDialog.value = true
}

/**
 * Hosts the modal bottom sheet used for the date picker, filters, markets and rideshare switch,
 * and provides LocalHideBottomSheet so nested composables can close that same sheet. The sheet
 * starts hidden, and skipHalfExpanded makes show go straight to full expansion. Its body is the
 * last BottomSheetContent stored in bottomSheetContent. While that is null, the multi-day discount
 * sheet is shown instead, marked as a long booking only when the current booking times report
 * isActive.
 */
@Composable
fun SearchScreenContent(
    viewModel: SearchViewModel,
    navigateToCheckout: (result: SearchResult, bookingTimes: BookingTimes?) -> Unit,
    navigateToPickLocation: () -> Unit,
) {
    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val bottomSheetContent = remember { mutableStateOf<BottomSheetContent?>(null) }
    val scope = rememberCoroutineScope()

    ModalBottomSheetLayout(
        sheetContent = {
            val bookingTimes by viewModel.bookingTimes.collectAsState(initial = null)
            if (bottomSheetContent.value != null) {
                bottomSheetContent.value?.RenderContent()
            } else {
                val showSheet = bookingTimes?.isActive() == true
                BookingTimesBottomSheet(
                    longBooking = showSheet,
                    onOkClicked = {
                        scope.launch { bottomSheetState.hide() }
                    },
                )
            }
        },
        sheetState = bottomSheetState,
        sheetShape = BottomSheetShape,
    ) {
        CompositionLocalProvider(
            LocalHideBottomSheet provides { scope.launch { bottomSheetState.hide() } },
        ) {
            PermissionCheckingSearchScreen(
                viewModel,
                bottomSheetContent,
                bottomSheetState,
                navigateToCheckout,
                navigateToPickLocation,
            )
        }
    }
}

/**
 * Shows the list view below a 124dp spacer and the list handle, taking the first matching case in
 * order. Loading shows three shimmer rows, a null market shows the market-unavailable view, and a
 * null or empty car list shows the no-cars view; otherwise the list is shown. Because loading is
 * checked first, a missing market is not reported while a load is in progress.
 */
@Composable
fun SearchScreenListContent(
    filteredResults: State<PricedCars?>,
    bookingTimes: BookingTimes?,
    selectedCategory: CarCategory?,
    market: State<Market?>,
    onResultClick: (SearchResult) -> Unit = {},
    onFilterClick: (SearchViewModel.ClickType) -> Unit = {},
    loading: Boolean,
) {
    Column(
        modifier = Modifier
            .background(SearchBackground)
            .fillMaxWidth()
            .fillMaxHeight(),
    ) {
        Spacer(modifier = Modifier.height(124.dp))
        SearchListHandle()

        if (loading) {
            SearchListShimmerItem()
            SearchListShimmerItem()
            SearchListShimmerItem()
        } else if (market.value == null) {
            MarketNotAvailableView(
                onClick = {
                    onFilterClick(SearchViewModel.ClickType.VIEW_MARKETS)
                })
        } else if (filteredResults.value?.cars.isNullOrEmpty()) {
            // The main button asks to reset filters and the text link asks to switch to the map,
            // both through onFilterClick with different ClickType values.
            SearchListNoCarsView(onPrimaryClick = {
                onFilterClick(SearchViewModel.ClickType.RESET_FILTERS)
            },
                onTextClick = {
                    onFilterClick(SearchViewModel.ClickType.VIEW_MAP)
                })
        } else {
            // Uses trip totals when booking times are set and hourly prices otherwise. toInt
            // truncates, so a minimum of 42.9 and a maximum of 120.0 give "$42- 120".
            val priceRange = if (bookingTimes != null) {
                "$" + filteredResults.value?.minTotalPrice?.toInt().toString() + "- " + filteredResults.value?.maxTotalPrice?.toInt().toString()
            } else {
                "$" + filteredResults.value?.minHourlyPrice?.toInt().toString() + "- " + filteredResults.value?.maxHourlyPrice?.toInt().toString()
            }

            // listState is remembered only while this branch is composed, so leaving it for a
            // shimmer or empty state and returning starts the list at the top.
            SearchList(
                cars = filteredResults.value?.cars ?: emptyList(),
                bookingTimes = bookingTimes,
                modifier = Modifier,
                category = selectedCategory,
                priceRange = priceRange,
                listState = rememberLazyListState(),
                onItemClick = onResultClick,
            )
        }
    }
}

/**
 * Builds the map view: a BottomSheetScaffold whose sheet is the floating car info and whose body
 * is the map. Nothing is drawn while an error dialog state is present, because the scaffold is
 * composed only when showErrorDialog is null. The collapsed sheet height comes from rideshare
 * mode, active booking times, the category description, and the search-area, loading and
 * empty-results condition.
 */
@Composable
fun SearchScreenMapContent(
    searchCenter: SearchCenter?,
    market: Market?,
    categorizedCars: CategorizedCars?,
    cars: PricedCars?,
    categories: List<CarCategory>?,
    selectedCategory: CarCategory?,
    result: SearchResult?,
    bookingTimes: BookingTimes?,
    rideshareSelected: State<Boolean>,
    isMapReady: Boolean,
    showErrorDialog: State<GADialogState?>,
    loading: State<Boolean>,
    showSearchAreaButton: State<Boolean>,
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    showBottomSheet: (BottomSheetContent) -> Unit,
    hideBottomSheet: () -> Unit,
    onMapClick: (SearchResult) -> Unit = {},
    onCategoryClick: (CarCategory) -> Unit = {},
    onFocusCar: (SearchResult, Int) -> Unit = { _, _ -> },
    onCheckoutClick: (SearchResult) -> Unit = {},
    searchMapCallbacks: SearchMapCallbacks,
    isCurrentLocation: State<Boolean>,
    onShowMarkets: () -> Unit = {},
    onCurrentLocationClick: () -> Unit,
) {
    Timber.tag("SearchRPM").d("AssumingPermissionSearchScreen($market)")
    // The base sheet height is 196dp in rideshare mode; otherwise it is 199dp with active booking
    // times or 193dp without.
    val bottomSheetHeight = if (rideshareSelected.value) {
        196.dp
    } else {
        if (bookingTimes?.isActive() == true) 199.dp else 193.dp
    }
    // The selected category adds a taller header row to the collapsed sheet
    val peekHeight = if (selectedCategory?.description.isNullOrEmpty()) {
        // For example, no rideshare, active times and a category with a description give 199 + 56
        // = 255dp. A null category counts as empty and adds 44dp instead.
        bottomSheetHeight + 44.dp
    } else {
        bottomSheetHeight + 56.dp
    }
    val results = cars?.cars

    if (showErrorDialog.value == null) {
        // A fixed 300dp peek replaces the computed height when the search-area button is showing
        // and results are either loading or present but empty. A null result list does not count
        // as empty, so it keeps the computed height.
        val sheetPeekHeight =
            if (showSearchAreaButton.value && (loading.value || results?.isEmpty() == true)) 300.dp else peekHeight
        // The sheet is transparent with no elevation, so only what the floating info draws itself
        // covers the map. Its last callback opens the multi-day discount dialog in the modal
        // sheet, using the same active-booking test.
        BottomSheetScaffold(
            sheetContent = {
                MapFloatingInfo(
                    categorizedCars,
                    categories,
                    selectedCategory,
                    bookingTimes,
                    rideshareSelected,
                    market,
                    cars,
                    result,
                    isCurrentLocation,
                    bottomSheetScaffoldState.bottomSheetState,
                    onCurrentLocationClick,
                    onMapClick,
                    onFocusCar,
                    onShowMarkets,
                    onCategoryClick,
                    { showBottomSheet(MultiDayDiscountBottomDialog(bookingTimes?.isActive() == true, hideBottomSheet)) },
                )
            },
            scaffoldState = bottomSheetScaffoldState,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
            sheetContentColor = Color.Transparent,
            sheetPeekHeight = sheetPeekHeight,
            backgroundColor = Color.Transparent,
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The map gets the raw car list and the selected result. Its callbacks reach the
                // view model through searchMapCallbacks, which wraps focusCar, setViewport,
                // onCameraMoveStarted and onLocationSet.
                SearchMap(
                    searchCenter,
                    results,
                    result,
                    rideshareSelected,
                    searchMapCallbacks,
                    isMapReady,
                )
            }
        }
    }
}

/**
 * Turns the view model's flows into Compose State, owns the scaffold sheet state and the functions
 * that open and close the modal sheet, reacts to one-off view-model events, and passes everything
 * to SearchScreenOuter. Flows collected without an initial value are StateFlows and start from
 * their current value. The rest start from the given initial value until their first emission.
 */
@Composable
fun PermissionCheckingSearchScreen(
    viewModel: SearchViewModel,
    bottomSheetContent: MutableState<BottomSheetContent?>,
    bottomSheetState: ModalBottomSheetState,
    checkout: (result: SearchResult, bookingTimes: BookingTimes?) -> Unit,
    navigateToPickLocation: () -> Unit,
) {
    val market = viewModel.marketFlow.collectAsState(initial = null)
    // The mapped flow is remembered so that recomposition does not build a new Flow and restart
    // its collection; orEmpty turns a null market list into an empty one.
    val markets = remember { viewModel.markets.map { it.orEmpty() } }.collectAsState(initial = emptyList())
    val searchCenter = viewModel.searchCenter.collectAsState(initial = null)
    val categorizedCars = viewModel.validCarsWithPricesFlowState.collectAsState(initial = null)
    val pricedCars = viewModel.filteredResultsFlow.collectAsState(initial = null)
    val categories = viewModel.categories.collectAsState(initial = null)
    val selectedCategory = viewModel.selectedCategory.collectAsState(initial = null)
    val selectedResult = viewModel.selectedCar.collectAsState(initial = null)
    val loading = viewModel.loadingFlow.collectAsState()
    val isMapReady = viewModel.rideshareEnabled.collectAsState()
    val showSearchAreaButton = viewModel.showSearchThisArea.collectAsState()
    val toast = viewModel.toastMessage.collectAsState(initial = null)
    val searchLocation = viewModel.searchLocationType.collectAsState(initial = SearchLocation.UnspecifiedMapType)
    val bookingTimes = viewModel.bookingTimes.collectAsState(initial = null)
    val locationLoading = viewModel.isFirstLoad.collectAsState()
    val popularFilters = viewModel.popularFilters.collectAsState()
    // mapAvailable starts true and nothing in this composable changes it, so here the choice
    // between map and list follows listVisible.
    val mapAvailable = remember { mutableStateOf(true) }
    val featureFilters = viewModel.featureFilters.collectAsState()
    val carMakes = viewModel.selectedCarMakes.collectAsState()
    val isCurrentLocation = viewModel.isCentredOnUser.collectAsState()
    val showRideshareButton = viewModel.isRideshareUser.collectAsState()
    val rideshare = viewModel.rideshareEnabled.collectAsState(initial = true)
    val locationPermissionDialog = viewModel.locationPermissionDialogVisible.collectAsState()
    val locationSettings = viewModel.locationSettingsDialogVisible.collectAsState()
    val headerExpanded = viewModel.floatingInfoVisible.collectAsState()
    val listVisible = viewModel.isListView.collectAsState()
    val filterCount = viewModel.filterCount.collectAsState()

    Timber.tag("SearchRPM").d("PermissionCheckingSearchScreen")

    // A non-null dialog state shows GADialog here and also suppresses the map scaffold in
    // SearchScreenMapContent.
    val errorDialog = viewModel.dialogState.collectAsState(initial = null)
    errorDialog.value?.let {
        GADialog(it)
    }

    // The scaffold sheet starts collapsed at its peek height. This state is separate from the
    // modal sheet state passed in.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = androidx.compose.material.rememberBottomSheetState(BottomSheetValue.Collapsed),
    )
    val scope = rememberCoroutineScope()

    // Content is stored before show is launched, so the modal sheet renders the new content as it
    // opens.
    fun showBottomSheet(content: BottomSheetContent) {
        bottomSheetContent.value = content
        scope.launch { bottomSheetState.show() }
    }

    // Launches the hide and returns its Job, which callers here ignore.
    fun hideBottomSheet() = scope.launch { bottomSheetState.hide() }

    // Dismiss events hide the modal sheet, whereas car-focus events expand the scaffold sheet, a
    // different sheet.
    EventEffect(viewModel.dismissEvents) {
        hideBottomSheet()
    }
    EventEffect(viewModel.carFocusedEvents) {
        scope.launch { scaffoldState.bottomSheetState.expand() }
    }
    // The markets sheet reads the remembered markets state, and choosing one calls setMarket; this
    // callback does not hide the sheet itself.
    EventEffect(viewModel.showMarketsEvents) {
        Timber.tag("SearchRPM").d("showMarketsView")
        showBottomSheet(
            MarketsBottomSheet(markets, { selected -> viewModel.setMarket(selected) }),
        )
    }
    // Confirming the rideshare switch calls onRideshareClick and then hides the sheet, while the
    // other action only hides it.
    EventEffect(viewModel.rideshareClickEvents) {
        showBottomSheet(
            RideshareSwitchBottomSheet(
                rideshare,
                {
                    viewModel.onRideshareClick()
                    hideBottomSheet()
                },
                {
                    hideBottomSheet()
                },
            ),
        )
    }

    // The rideshare chip is wired straight to onRideshareClick, the same method the switch sheet's
    // confirm action calls.
    SearchScreenOuter(
        searchCenter,
        market,
        categorizedCars,
        pricedCars,
        categories,
        selectedCategory,
        selectedResult,
        showRideshareButton,
        rideshare,
        viewModel::onRideshareClick,
        toast,
        viewModel,
        checkout,
        searchLocation,
        bookingTimes,
        locationLoading,
        mapAvailable,
        loading,
        isMapReady,
        showSearchAreaButton,
        headerExpanded,
        popularFilters,
        featureFilters,
        carMakes,
        listVisible,
        filterCount,
        errorDialog,
        scaffoldState,
        navigateToPickLocation,
        viewModel::searchMapArea,
        SearchMapCallbacks(
            viewModel::focusCar,
            viewModel::setViewport,
            viewModel::onCameraMoveStarted,
            viewModel::onLocationSet,
        ),
        FiltersCallbacks(
            viewModel::track,
            viewModel::onPopularFilterSelected,
            viewModel::toggleFeatureFilter,
            viewModel::onViewResultsClick,
            {
                // Cancelling the filters sheet restores filters and hides the modal sheet by
                // launching hide directly rather than through hideBottomSheet.
                viewModel.restoreFilters()
                scope.launch { bottomSheetState.hide() }
            },
            viewModel::onFilterResetClick,
            viewModel::setCarMakes,
            viewModel::selectCategoryAction,
        ),
        viewModel::commitFilters,
        ::showBottomSheet,
        ::hideBottomSheet,
        isCurrentLocation,
        viewModel::onCurrentLocationClick,
        viewModel::showMarkets,
        viewModel::onFloatingInfoToggleClick,
        locationPermissionDialog,
        locationSettings,
    )
}

/**
 * Returns true only when fine location is granted, so a grant of coarse location alone returns
 * false.
 */
fun Context.hasLocationPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") ==
        PackageManager.PERMISSION_GRANTED
