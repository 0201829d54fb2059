/*
 * Builds a Jetpack Compose checkout screen. An outer composable turns the view model's LiveData
 * and flows into Compose state and passes them to a screen that wraps everything in a modal bottom
 * sheet and a scaffold with a booking bar. Inside, the content lays out a collapsing top bar, a
 * car header and a tab row. One bottom sheet state and one mutable content holder are created at
 * the top and passed down the whole tree, so any composable that sets the content and then shows
 * the state changes what the sheet renders. Whether booking times are set decides which tab list
 * appears. The view model's checkout state decides which loading overlay, if any, is added.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.checkout.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import merge.dialog.UserEmailMergeRequiredDialog as EmailCollision
import merge.dialog.UserDriverLicenseMergeRequiredDialog
import checkout.ui.AvailabilityCalendarModel
import availability.CalendarBlock as AvailabilityBlock
import availability.CarAvailabilityDay as AvailabilityDay
import availability.TripUse
import checkout.rpm.components.AvailabilityTabContent as AvailabilityTab
import checkout.rpm.components.CarDetailTab
import checkout.rpm.components.BasicCarInfoContent as CarHeader
import checkout.rpm.components.PaymentTab
import checkout.rpm.components.PriceInfo
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem as CarFeature
import app.checkout.model.ProtectionPlanModel as Fee
import app.checkout.model.NegativePill as IssueCategory
import app.checkout.model.NavigationEvent
import app.checkout.model.PositivePill as RatingCategory
import app.checkout.model.ReceiptModel as Receipt
import app.perf.PerformanceTrace
import app.featureflags.TripSearchSettings
import app.ui.bottomsheet.BottomSheetContent
import app.autocomplete.LoadingAnimation
import app.autocomplete.InfoBottomSheetDialog as MessageSheet
import app.autocomplete.primaryButton as PrimaryButton
import app.autocomplete.GADialogTemplate as TripQuoteError
import app.autocomplete.BookingTimesBottomSheet as TripQuoteSheet
import com.raltatia.composable.ui.util.EventEffect as ObserveEvents
import ui.theme.Dimens
import app.theme.AccentColor
import app.theme.shape as BottomSheetShape
import app.theme.secondaryTextColor as SecondaryTextColor
import app.common.CurrencyFormatter as PriceFormatter
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import checkout.IxneVoState as CheckoutDialog
import checkout.DialogAction as CheckoutState
import com.raltatia.feature.checkout.CheckoutViewModel
import com.raltatia.android.R
import kotlinx.coroutines.launch
import model.CheckoutAction
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import kotlin.math.roundToInt
import com.raltatia.android.R as UiR
import com.raltatia.android.R as VerificationR

/**
 * Renders CheckoutContent with fixed sample data held in remembered states and with no totals,
 * cards, fees, trip, policy or receipt. Only bookingTimes comes from the caller, so the caller
 * decides whether the payment or the availability tab list appears.
 */
@Composable
internal fun doCheckoutScreenPreview(bookingTimes: MutableState<BookingTimes?>) {
    // The sheet starts hidden and nothing here sets its content, so it stays empty until a tab
    // opens something in it.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val sheetContent = remember { mutableStateOf<BottomSheetContent?>(null) }
    // Remembered so the sample model keeps its identity across recompositions instead of being
    // rebuilt each time.
    val carDetailsModel = remember {
        mutableStateOf(
            CarDetailsModel(
                listOf(CarFeature.bluetooth, CarFeature.airConditioning),
                listOf(
                    CarFeature.cruiseControl,
                    CarFeature.powerWindows,
                    CarFeature.allWheelDrive,
                    CarFeature.petFriendly,
                    CarFeature.fuelEfficient
                ),
                5,
                true,
                "Great daily and/or roadtrip car at a very convenient price with excellent gas mileage. Everything you would expect from a Prius. This is the perfect car to feel like the... see more",
                true,
                4.0f,
                listOf(RatingCategory.CLEANLINESS, RatingCategory.PICKUP_RETURN),
                listOf(IssueCategory.MAINTENANCE)
            )
        )
    }

    // Not remembered, so a new Car is built on every recomposition of the preview.
    val car = Car.create(
        id = "fake_id",
        feedbackRating = Car.FeedbackRating(4.5f, 3),
        make = "Audi",
        model = "A4",
        owner = ExpandedUser(name = Name(first = "Tim")),
        year = "2017"
    )
    val tripQuoteError = remember { mutableStateOf<TripQuoteError?>(null) }
    val startLocation = remember { mutableStateOf<Place?>(null) }
    val distance = remember { mutableStateOf<Float?>(null) }
    val user = remember { mutableStateOf<User?>(null) }
    // One day holding one block marked "UNAVAILABLE" that runs from now to two hours later. Each
    // DateTime.now() call is separate, so the day and the block start can differ by a few
    // milliseconds.
    val availability = AvailabilityCalendarModel(
        listOf(
            AvailabilityDay(
                DateTime.now(),
                listOf(
                    AvailabilityBlock(
                        "UNAVAILABLE",
                        DateTime.now(),
                        DateTime.now().plusHours(2)
                    )
                )
            )
        )
    )
    // Uses the no-argument constructor, so clicks in the preview reach only the handlers
    // CheckoutEvents supplies by default.
    val checkoutEvents = CheckoutEvents()
    val showCarLocation = remember { mutableStateOf(false) }
    // The guest reviews flag starts true, while the car location flag above starts false.
    val showGuestReviews = remember { mutableStateOf(true) }

    CheckoutContent(
        state = state,
        sheetContent = sheetContent,
        bookingTimes = bookingTimes,
        tripQuoteError = tripQuoteError,
        totals = null,
        cards = null,
        fees = null,
        existingTrip = null,
        car = car,
        carDetailsModel = carDetailsModel,
        startLocation = startLocation,
        distance = distance,
        showCarLocation = showCarLocation,
        policy = null,
        tripUse = TripUse.CARSHARE,
        receipt = null,
        user = user,
        availability = availability,
        checkoutEvents = checkoutEvents,
        showGuestReviews = showGuestReviews,
        onNavigationIconClick = {},
    )
}

/**
 * Stacks a spacer, the car header and the tabs in a column, and draws the top bar over them in the
 * same Box. The bar slides away as nested content scrolls. Date picker constraints and the display
 * time zone are derived from the car before they are handed to the tabs.
 */
@Composable
@Suppress("LongParameterList")
fun CheckoutContent(
    state: ModalBottomSheetState,
    sheetContent: MutableState<BottomSheetContent?>,
    bookingTimes: State<BookingTimes?>,
    tripQuoteError: State<TripQuoteError?>,
    totals: TripStatementTotals?,
    cards: List<UserPaymentCard>?,
    fees: List<Fee>?,
    existingTrip: CheckoutViewModel.SelectedProtectionPlan?,
    car: Car?,
    discountText: String? = null,
    carDetailsModel: State<CarDetailsModel?>,
    startLocation: State<Place?>,
    distance: State<Float?>,
    showCarLocation: State<Boolean?>,
    policy: PolicyRule?,
    tripUse: TripUse,
    receipt: Receipt?,
    user: State<User?>,
    availability: AvailabilityCalendarModel?,
    checkoutEvents: CheckoutEvents,
    showGuestReviews: State<Boolean?>,
    onNavigationIconClick: () -> Unit,
) {
    val barHeight = 48.dp
    // Converts the bar height to pixels at the current density, because scroll deltas arrive in
    // pixels. At density 2.0 this is 96 px.
    val barHeightPx = with(LocalDensity.current) { barHeight.toPx() }
    // Holds how far the bar is pushed up, from -barHeightPx (fully hidden) to 0 (fully shown). It
    // is remembered so the position survives recomposition.
    val barOffset = remember { mutableStateOf(0f) }
    // Slides the top bar out of view while the content is scrolled
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Scrolling the content up gives a negative y, which pushes the bar up. Returning
             * Offset.Zero consumes nothing, so the child still receives the whole scroll and the
             * bar moves alongside it.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val newOffset = barOffset.value + delta
                // With barHeightPx at 96, an offset of -80 plus a delta of -30 gives -110, which
                // is clamped to -96. From -96, a delta of +40 gives -56.
                barOffset.value = newOffset.coerceIn(-barHeightPx, 0f)
                return Offset.Zero
            }
        }
    }

    // Attaching the connection to the outer Box lets scrolls from any descendant pass through
    // onPreScroll before the child handles them.
    Box(Modifier.fillMaxSize().nestedScroll(nestedScrollConnection)) {
        Column {
            // The fraction is 1 when the offset is 0 and 0 when the offset is -barHeightPx. For
            // example, -48 out of 96 gives 0.5, which makes the spacer 24 dp tall.
            val visibleFraction = (barOffset.value + barHeightPx) / barHeightPx
            // Reserves room under the overlaid bar so the header is not covered. The room shrinks
            // as the bar slides away.
            Spacer(Modifier.height(barHeight * visibleFraction))
            // The header is drawn only when a car is loaded. It also receives the visible
            // fraction, and whether an existing trip is selected, which matches the condition the
            // top bar uses for its close icon.
            car?.let {
                CarHeader(
                    it,
                    checkoutEvents.onCarImageClick,
                    visibleFraction,
                    existingTrip != null,
                    onNavigationIconClick
                )
            }

            // Copied to a local so the null check below can smart-cast it.
            val zone = car?.zone
            // With a car and a zone, the lead and booking durations are converted to whole
            // standard days, and each is null when the zone lacks it. Otherwise only the maximum
            // lead time from TripSearchSettings is set.
            val constraints = if (car != null && zone != null) {
                DatePickerConstraints(
                    zone.maxLeadDuration?.toStandardDays()?.days,
                    zone.maxBookingDuration?.toStandardDays()?.days,
                    car.minimum_duration
                )
            } else {
                DatePickerConstraints(TripSearchSettings.getMaxLeadTime())
            }

            // Uses the car's own zone ID when present, otherwise the device default. Joda's forID
            // throws for an ID it does not recognise.
            val timeZone = if (car?.timeZone != null) {
                DateTimeZone.forID(car.timeZone)
            } else {
                DateTimeZone.getDefault()
            }

            CheckoutTabs(
                state = state,
                sheetContent = sheetContent,
                bookingTimes = bookingTimes,
                tripQuoteError = tripQuoteError,
                timeZone = timeZone,
                totals = totals,
                cards = cards,
                fees = fees,
                existingTrip = existingTrip,
                discountText = discountText,
                carDetailsModel = carDetailsModel,
                startLocation = startLocation,
                distance = distance,
                showCarLocation = showCarLocation,
                policy = policy,
                tripUse = tripUse,
                receipt = receipt,
                user = user,
                constraints = constraints,
                availability = availability,
                checkoutEvents = checkoutEvents,
                showGuestReviews = showGuestReviews
            )
        }

        // Declared after the Column inside the same Box, so it draws on top of the content. The
        // vertical offset is barOffset rounded to whole pixels. The transparent background lets
        // the header show beneath the bar.
        TopAppBar(
            title = {},
            modifier = Modifier
                .height(barHeight)
                .offset { IntOffset(0, barOffset.value.roundToInt()) },
            navigationIcon = { NavigationIcon(onNavigationIconClick, existingTrip != null) },
            backgroundColor = Color.Transparent,
        )
    }
}

/**
 * The performance trace is started whether or not the animation is visible.
 */
@Composable
private fun CheckoutLoadingAnimation(isVisible: Boolean = true) {
    PerformanceTrace("CheckoutCustomTrace")
    LoadingAnimation(isVisible)
}

/**
 * Connects the view model to the layout. It owns the coroutine scope that shows and hides the
 * sheet, and turns dialog events into sheet content. It also wires the view model's handlers into
 * CheckoutEvents. The content is wrapped in a ModalBottomSheetLayout and a Scaffold, followed by
 * the loading animation and the terms and fee schedule dialogs.
 */
@Composable
private fun CheckoutScreen(
    state: ModalBottomSheetState,
    sheetContent: MutableState<BottomSheetContent?>,
    checkoutViewModel: CheckoutViewModel = viewModel(),
    bookingTimes: State<BookingTimes?>,
    tripQuoteError: State<TripQuoteError?>,
    totals: TripStatementTotals?,
    cards: List<UserPaymentCard>?,
    fees: List<Fee>?,
    existingTrip: CheckoutViewModel.SelectedProtectionPlan?,
    car: Car?,
    discountText: String? = null,
    carDetailsModel: State<CarDetailsModel?>,
    startLocation: State<Place?>,
    distance: State<Float?>,
    showCarLocation: State<Boolean?>,
    policy: PolicyRule?,
    tripUse: TripUse,
    receipt: Receipt?,
    user: State<User?>,
    availability: AvailabilityCalendarModel?,
    checkoutState: CheckoutState?,
    showGuestReviews: State<Boolean?>,
    onEvent: (NavigationEvent) -> Unit = {},
    onPhoneVerificationClick: () -> Unit = {},
    onConfirmClick: (CheckoutDialog) -> Unit,
    onCarImageClick: () -> Unit,
    onAction: (CheckoutAction) -> Unit = {},
) {
    // Resolved during composition because the guest policy lambda runs later in a click handler,
    // where stringResource cannot be called.
    val bottomSheetTitle = stringResource(R.string.checkout_title)
    // The sheet's show and hide are suspend calls, so they need a scope. This one is tied to the
    // composition and is cancelled when the screen leaves.
    val bottomSheetScope = rememberCoroutineScope()

    fun hideBottomSheet() = bottomSheetScope.launch { state.hide() }

    // The content is set before the show starts, so the sheet opens with the new content rather
    // than the previous one.
    fun showBottomSheet(content: BottomSheetContent) {
        sheetContent.value = content
        bottomSheetScope.launch { state.show() }
    }

    // Every action event closes the sheet. The event's value is not used.
    ObserveEvents(checkoutViewModel.actionEvents) {
        hideBottomSheet()
    }

    // For each dialog event, confirming hides the sheet and then passes the same dialog to
    // onConfirmClick, while dismissing only hides the sheet.
    ObserveEvents(checkoutViewModel.dialogState) { dialog ->
        val onConfirm: () -> Unit = {
            hideBottomSheet()
            onConfirmClick(dialog)
        }
        val onDismiss: () -> Unit = { hideBottomSheet() }
        showBottomSheet(
            when (dialog) {
                // The Idle case shows the phone verification message. Its action starts phone
                // verification and then closes the sheet.
                CheckoutDialog.Idle -> MessageSheet(
                    VerificationR.string.phone_verification_title,
                    VerificationR.string.phone_verification_message
                ) {
                    onPhoneVerificationClick()
                    onDismiss()
                }
                is CheckoutDialog.IxneVoEmailCollision ->
                    EmailCollision(dialog.email, false, onConfirm, onDismiss)
                is CheckoutDialog.IxneVoDriverLicenseCollision ->
                    UserDriverLicenseMergeRequiredDialog(dialog.email, dialog.driverLicense, false, onConfirm, onDismiss)
            }
        )
    }

    // The arguments are positional, so their order must match the CheckoutEvents constructor. In
    // the last handler, a promo code click first tells the view model that the promo code screen
    // is opening. Every action, including that one, is then forwarded to onAction.
    val checkoutEvents = CheckoutEvents(
        onEvent,
        { checkoutViewModel.selectProtectionPlan(it) },
        { checkoutViewModel.setSaveAsDefault(it) },
        checkoutViewModel::onFeeScheduleClick,
        { checkoutViewModel.onGuestPolicyClick(bottomSheetTitle) },
        checkoutViewModel::onCancellationPolicyClick,
        { checkoutViewModel.setBookingTimes(it) },
        checkoutViewModel::onCurrentTabChanged,
        onCarImageClick,
        { if (it == CheckoutAction.PromoCodeClick) checkoutViewModel.onEnterPromoCodeScreen(); onAction(it) },
    )

    // The sheet reads sheetContent.value during composition, so replacing the value re-renders the
    // sheet. A null value leaves an empty surface.
    ModalBottomSheetLayout(
        sheetContent = {
            Surface(Modifier.fillMaxWidth()) {
                sheetContent.value?.RenderContent()
            }
        },
        sheetState = state,
        sheetShape = BottomSheetShape,
    ) {
        // Back first closes an open sheet. Only when the sheet is not visible does it emit
        // NavigationEvent.Back.
        val onNavigationIconClick: () -> Unit = {
            if (state.isVisible) {
                hideBottomSheet()
            } else {
                onEvent(NavigationEvent.Back)
            }
        }
        // The bar counts as loading only in the DialogChoice.Cancel state. The book button appears
        // once booking times are set. The scaffold's padding is applied to the Box so the content
        // is not hidden behind the bar.
        Scaffold(
            bottomBar = {
                CheckoutBottomBar(
                    checkoutState is CheckoutState.DialogChoice.Cancel,
                    bookingTimes.value != null,
                    totals
                ) { checkoutViewModel.onRequestBookingClick() }
            }
        ) { padding ->
            Box(Modifier.padding(padding)) {
                CheckoutContent(
                    state = state,
                    sheetContent = sheetContent,
                    bookingTimes = bookingTimes,
                    tripQuoteError = tripQuoteError,
                    totals = totals,
                    cards = cards,
                    fees = fees,
                    existingTrip = existingTrip,
                    car = car,
                    discountText = discountText,
                    carDetailsModel = carDetailsModel,
                    startLocation = startLocation,
                    distance = distance,
                    showCarLocation = showCarLocation,
                    policy = policy,
                    tripUse = tripUse,
                    receipt = receipt,
                    user = user,
                    availability = availability,
                    checkoutEvents = checkoutEvents,
                    showGuestReviews = showGuestReviews,
                    onNavigationIconClick = onNavigationIconClick
                )
            }
        }
    }

    // Confirm shows the animation with isVisible false. Retry and Cancel show it with isVisible
    // true. In any other state no animation is added, so no trace is started either.
    when (checkoutState) {
        is CheckoutState.DialogChoice.Confirm -> CheckoutLoadingAnimation(false)
        is CheckoutState.Retry -> CheckoutLoadingAnimation(true)
        is CheckoutState.DialogChoice.Cancel -> CheckoutLoadingAnimation(true)
        else -> {}
    }

    // collectAsState is given an initial null, and a null is treated as hidden until the flow
    // emits. Accepting calls acceptTermsOfService(true), and declining calls it with false.
    val showConfirmationDialog = checkoutViewModel.termsOfServiceDialogVisible.collectAsState(null).value
    TermsOfServiceDialog(
        showConfirmationDialog ?: false,
        { checkoutViewModel.acceptTermsOfService(true) },
        { checkoutViewModel.acceptTermsOfService(false) }
    )
    // Holds the fee schedule dialog's visibility, with null treated as hidden. Closing calls
    // closeFeeScheduleDialog.
    val showErrorDialog = checkoutViewModel.feeScheduleVisible.collectAsState(null).value
    FeeScheduleDialog(showErrorDialog ?: false) { checkoutViewModel.closeFeeScheduleDialog() }
}

/**
 * Shows the trip price next to a book button. The button is enabled only when nothing is loading
 * and booking times are set.
 */
@Composable
fun CheckoutBottomBar(
    isLoading: Boolean,
    showBookButton: Boolean,
    totals: TripStatementTotals?,
    onBookClick: () -> Unit = {},
) {
    val isButtonEnabled = !isLoading && showBookButton

    Surface(
        modifier = Modifier.wrapContentHeight(),
        elevation = AppBarDefaults.BottomAppBarElevation,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.verticalPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            val totalText: String?
            val discountText: String?
            val perTimeUnitText: String?
            if (totals != null) {
                // A missing total is passed to the formatter as an empty string. The discount
                // appears only when longTripDiscount has a dollar amount, yet the text is
                // formatted from that discount's total field.
                totalText = PriceFormatter.format(totals.currency, totals.total ?: "")
                discountText = if (totals.longTripDiscount?.dollarAmount != null) {
                    PriceFormatter.format(totals.currency, totals.longTripDiscount?.total ?: "")
                } else {
                    null
                }
                val totalPerTimeUnit = totals.totalPerTimeUnit
                // The per-unit price is rounded to a whole number before formatting. 45.5 becomes
                // 46, and a time unit of "DAY" produces the suffix "per day". A null time unit
                // gives no suffix.
                perTimeUnitText = totalPerTimeUnit?.value?.let { value ->
                    val rounded = value.toDouble().roundToInt()
                    "${PriceFormatter.format(totals.currency, rounded.toString())}${totalPerTimeUnit.timeUnit?.let { " per ${it.lowercase()}" }.orEmpty()}"
                }
            } else {
                // Without totals, all three texts are null.
                totalText = null
                discountText = null
                perTimeUnitText = null
            }

            if (showBookButton) {
                // Inside this branch showBookButton is true, so !isButtonEnabled equals isLoading.
                PriceInfo(totalText, discountText, perTimeUnitText, !isButtonEnabled)
            }
            // The button is always drawn. It stays disabled until booking times exist and no load
            // is running.
            PrimaryButton(
                text = stringResource(UiR.string.book),
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .testTag("BookButton"),
                enabled = isButtonEnabled,
                onClick = onBookClick
            )
        }
    }
}

/**
 * Collects each view model source into Compose state. Some values are unwrapped with by, while
 * others are passed down as State objects, so their reads happen inside the child composables that
 * use them.
 */
@Composable
fun CheckoutScreenOuter(viewModel: CheckoutViewModel = viewModel(), onAction: (CheckoutAction) -> Unit = {}, onEvent: (NavigationEvent) -> Unit = {}) {
    val bookingTimes = viewModel.bookingTimes.observeAsState()
    val tripQuoteError = viewModel.alert.observeAsState()
    val carDetailsModel = viewModel.selectedOptionFlow.collectAsState()
    val car by viewModel.carLiveData.observeAsState()
    val checkoutState by viewModel.availabilityFlow.collectAsState()
    val totals by viewModel.total.observeAsState()
    val cards by viewModel.paymentCardsLiveData.observeAsState()
    val fees by viewModel.items.observeAsState()
    val existingTrip by viewModel.selectedPlan.observeAsState()
    val policy by viewModel.policy.observeAsState()
    val discountAmount by viewModel.promoCodeErrorLiveData.observeAsState()
    // collectAsState is given an initial value, as it also is for availability and
    // showGuestReviews, because a plain Flow has no current value. The other flows are collected
    // without one, which only a StateFlow allows.
    val tripUse by viewModel.tripUse.collectAsState(TripUse.CARSHARE)
    val receipt by viewModel.receipt.collectAsState()
    val user = viewModel.user.collectAsState()
    val availability = viewModel.bookingStateFlow.collectAsState(null)
    val startLocation = viewModel.pickupPlace.observeAsState()
    val distance = viewModel.discountLive.observeAsState()
    val showCarLocation = viewModel.loadingFlow.collectAsState()
    val showGuestReviews = viewModel.paymentRequiredState.collectAsState(true)
    // The sheet state and content holder are created once here and shared by every composable
    // below that opens the sheet.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val sheetContent = remember { mutableStateOf<BottomSheetContent?>(null) }
    // The first dollar sign is a literal, so a value of 10 gives "$10 off". A null value gives no
    // text.
    val discountText = discountAmount?.let { "$$it off" }

    CheckoutScreen(
        state = state,
        sheetContent = sheetContent,
        checkoutViewModel = viewModel,
        bookingTimes = bookingTimes,
        tripQuoteError = tripQuoteError,
        totals = totals,
        cards = cards,
        fees = fees,
        existingTrip = existingTrip,
        car = car,
        discountText = discountText,
        carDetailsModel = carDetailsModel,
        startLocation = startLocation,
        distance = distance,
        showCarLocation = showCarLocation,
        policy = policy,
        tripUse = tripUse,
        receipt = receipt,
        user = user,
        availability = availability.value,
        checkoutState = checkoutState,
        showGuestReviews = showGuestReviews,
        onEvent = onEvent,
        onPhoneVerificationClick = viewModel::onVerifyPhoneClick,
        onConfirmClick = viewModel::onMergeDialogResult,
        onCarImageClick = viewModel::onPhotosClick,
        onAction = onAction
    )
}

/**
 * Chooses a tab list from whether booking times are set and keeps the selected entry. It draws a
 * tab row and then the selected tab's content. The availability and payment tabs both open the
 * trip quote sheet through the same helper.
 */
@Composable
fun CheckoutTabs(
    state: ModalBottomSheetState,
    sheetContent: MutableState<BottomSheetContent?>,
    bookingTimes: State<BookingTimes?>,
    tripQuoteError: State<TripQuoteError?>,
    timeZone: DateTimeZone,
    totals: TripStatementTotals?,
    cards: List<UserPaymentCard>?,
    fees: List<Fee>?,
    existingTrip: CheckoutViewModel.SelectedProtectionPlan?,
    discountText: String? = null,
    carDetailsModel: State<CarDetailsModel?>,
    startLocation: State<Place?>,
    distance: State<Float?>,
    showCarLocation: State<Boolean?>,
    policy: PolicyRule?,
    tripUse: TripUse,
    receipt: Receipt?,
    user: State<User?>,
    constraints: DatePickerConstraints?,
    availability: AvailabilityCalendarModel?,
    checkoutEvents: CheckoutEvents,
    showGuestReviews: State<Boolean?>,
) {
    // Booking times present select TabEntry.paymentTabs; otherwise TabEntry.availabilityTabs is
    // used.
    val tabList = if (bookingTimes.value != null) {
        TabEntry.paymentTabs
    } else {
        TabEntry.availabilityTabs
    }

    // Keyed on tabList, so when booking times appear and the list changes, the selection resets to
    // the first entry of the new list.
    var selectedTab by remember(tabList) { mutableStateOf(tabList[0]) }
    // Titles are resolved during composition because stringResource is composable. Their indexes
    // match tabList.
    val titles = tabList.map { stringResource(it.checkoutTab.titleId) }
    // The indicator and the selected check both use selectedTab.ordinal as a position in the row.
    // Each list must therefore hold its entries at the index equal to their ordinal.
    val indicator = @Composable { tabPositions: List<TabPosition> ->
        TabRowDefaults.Indicator(
            Modifier.tabIndicatorOffset(tabPositions[selectedTab.ordinal]),
            color = AccentColor
        )
    }
    val scope = rememberCoroutineScope()

    // Delegates to the content's own show, passing the shared scope, sheet state and content
    // holder.
    fun openBottomSheet(content: BottomSheetContent) {
        content.show(scope, state, sheetContent)
    }

    // Each opening wraps a fresh copy of the current booking times in a new state, so the sheet
    // starts from what is selected now. Chosen times go to onSetBookingTimes, and dismissing hides
    // the sheet.
    fun showTripQuoteSheet() {
        val selectedTimes = mutableStateOf(bookingTimes.value)
        openBottomSheet(
            TripQuoteSheet(
                selectedTimes as State<BookingTimes>,
                tripQuoteError,
                constraints,
                { checkoutEvents.onSetBookingTimes(it) },
                { scope.launch { state.hide() } }
            )
        )
    }

    Column {
        TabRow(
            selectedTabIndex = selectedTab.ordinal,
            modifier = Modifier.padding(horizontal = Dimens.horizontalPadding),
            backgroundColor = Color.Transparent,
            indicator = indicator
        ) {
            // A click changes the selected entry, which re-runs the content switch below, and
            // reports the viewed tab.
            titles.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab.ordinal == index,
                    onClick = {
                        selectedTab = tabList[index]
                        checkoutEvents.onCheckoutTabViewed(tabList[index].checkoutTab)
                    },
                    modifier = Modifier.testTag("CheckoutTabs.tab.$title"),
                    selectedContentColor = AccentColor,
                    unselectedContentColor = SecondaryTextColor
                ) { Text(title) }
            }
        }

        // The else branch covers any checkoutTab value other than the three handled here.
        when (selectedTab.checkoutTab) {
            CheckoutTab.CAR_DETAIL -> {
                // The distance is read here and passed as a plain value, while the other states
                // are passed whole.
                CarDetailTab(
                    carDetailsModel,
                    startLocation,
                    distance.value,
                    showCarLocation as State<Boolean>,
                    state,
                    showGuestReviews as State<Boolean>,
                    sheetContent,
                    checkoutEvents.onCancellationPolicyClick
                )
            }
            CheckoutTab.AVAILABILITY -> {
                // The availability tab's callback opens the trip quote sheet.
                AvailabilityTab(availability) { showTripQuoteSheet() }
            }
            CheckoutTab.PAYMENT -> {
                // The trailing lambda lets the payment tab reopen the trip quote sheet to change
                // the times.
                PaymentTab(
                    bookingTimes,
                    timeZone,
                    fees,
                    existingTrip,
                    totals,
                    policy,
                    cards,
                    state,
                    discountText,
                    sheetContent,
                    tripUse,
                    receipt,
                    user,
                    constraints,
                    availability,
                    checkoutEvents
                ) { showTripQuoteSheet() }
            }
            else -> {}
        }
    }
}

/**
 * Shows a close icon when showCloseIcon is true, otherwise a back arrow. Both use the same click
 * handler.
 */
@Composable
fun NavigationIcon(onNavigationIconClick: () -> Unit, showCloseIcon: Boolean) {
    IconButton(onClick = onNavigationIconClick) {
        Icon(
            imageVector = if (showCloseIcon) Icons.Filled.Close else Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }
}
