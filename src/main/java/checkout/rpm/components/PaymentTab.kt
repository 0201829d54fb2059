/*
 * Builds the checkout payment tab as a Compose screen. PaymentTab turns CheckoutEvents callbacks
 * and a ModalBottomSheetState into click handlers, then hands everything to PaymentTabContent.
 * Info and price-detail taps build a BottomSheetContent and pass it through invokeSheetAction.
 * PaymentTabContent lays out one vertically scrolling column whose sections each appear only when
 * their data is present. The availability calendar keeps its own expanded flag, and PoliciesFooter
 * closes the column with the policy buttons.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package checkout.rpm.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import checkout.ui.AvailabilityCalendarModel
import app.ui.bottomsheet.BottomSheetContent
import app.calendar.availability.CarAvailability as baseLegend
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import com.raltatia.feature.checkout.CheckoutViewModel
import app.checkout.screens.CheckoutEvents
import app.checkout.screens.PriceDetailDialog as PriceDetailsSheet
import app.common.CurrencyFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import checkout.mileage.MileageSection as mileageSection
import model.CheckoutAction
import app.checkout.model.ReceiptModel as PriceDetails
import app.checkout.model.ProtectionPlanModel as ProtectionPlan
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import checkout.protection.ProtectionPlansOuter as ProtectionPlans
import ui.theme.Dimens as Spacing
import app.autocomplete.TextStyles
import app.theme.AccentColor
import app.theme.BrandColors.mutedText as MutedTextColor
import availability.TripUse
import app.autocomplete.InfoBottomSheetDialog
import app.autocomplete.bodyNormal
import app.autocomplete.bodyNormalPurple
import app.autocomplete.bodyNormal as bodyNormalRes
import app.autocomplete.divider
import app.autocomplete.spacer
import app.autocomplete.textButton
import rideshare.ui.RideshareBanner as RideshareSection
import checkout.rpm.components.CheckoutTime as TripDatesSection
import checkout.rpm.components.MultidayDiscount as LongTripDiscountSection
import checkout.rpm.components.CheckoutPayment as PaymentCardsSection
import checkout.rpm.components.MessageBox as highlightTextButton
import com.raltatia.android.R as CheckoutR
import com.raltatia.android.R as DesignR

/**
 * Stateless entry point except for a coroutine scope. It maps CheckoutEvents members straight onto
 * PaymentTabContent callbacks and builds the three sheet-opening lambdas here, because only this
 * level holds the sheet state and content holder.
 */
@Composable
fun PaymentTab(
    bookingTimes: State<BookingTimes?>,
    timeZone: DateTimeZone,
    protectionPlans: List<ProtectionPlan>?,
    viewModelState: CheckoutViewModel.SelectedProtectionPlan?,
    totals: TripStatementTotals?,
    rule: PolicyRule?,
    userPaymentCards: List<UserPaymentCard>?,
    state: ModalBottomSheetState,
    promoText: String? = null,
    sheetContent: MutableState<BottomSheetContent?>,
    tripUse: TripUse,
    priceItems: PriceDetails?,
    user: State<User?>,
    constraints: DatePickerConstraints?,
    calendar: AvailabilityCalendarModel?,
    checkoutEvents: CheckoutEvents,
    onShowCalendarPicker: () -> Unit
) {
    // The scope is tied to this composition. It is shared by invokeSheetAction and by every
    // dismiss lambda, which must launch state.hide() in a coroutine because hide is a suspend
    // function.
    val scope = rememberCoroutineScope()

    // The price-details tap opens a sheet only when priceItems and its priceLineItems are both
    // non-null; otherwise the tap does nothing. The two info taps always open a sheet with a fixed
    // title and body string. Each tap builds a fresh sheet object.
    PaymentTabContent(
        bookingTimes = bookingTimes,
        timeZone = timeZone,
        userPaymentCards = userPaymentCards,
        protectionPlans = protectionPlans,
        viewModelState = viewModelState,
        totals = totals,
        rule = rule,
        onProtectionPlanSelected = checkoutEvents.onProtectionPlanSelected,
        onSaveAsDefault = checkoutEvents.onSaveAsDefault,
        promoText = promoText,
        tripUse = tripUse,
        priceItems = priceItems,
        user = user,
        calendar = calendar,
        onAction = checkoutEvents.onAction,
        onPriceDetailsClick = {
            priceItems?.priceLineItems?.let { lineItems ->
                invokeSheetAction(
                    scope,
                    state,
                    sheetContent,
                    PriceDetailsSheet(
                        lineItems,
                        totals,
                        { scope.launch { state.hide() } },
                        checkoutEvents.onFeeScheduleClick
                    )
                )
            }
        },
        onProtectionPlanInfoClick = {
            invokeSheetAction(
                scope,
                state,
                sheetContent,
                InfoBottomSheetDialog(
                    DesignR.string.protection_plans_info_title,
                    DesignR.string.protection_plans_info_body,
                    { scope.launch { state.hide() } }
                )
            )
        },
        onMileageInfoClick = {
            invokeSheetAction(
                scope,
                state,
                sheetContent,
                InfoBottomSheetDialog(
                    DesignR.string.mileage_info_title,
                    DesignR.string.mileage_info_body,
                    { scope.launch { state.hide() } }
                )
            )
        },
        onFeeScheduleClick = checkoutEvents.onFeeScheduleClick,
        onGuestPolicyClick = checkoutEvents.onGuestPolicyClick,
        onCancellationPolicyClick = checkoutEvents.onCancellationPolicyClick,
        onCalenderArrowClick = { onShowCalendarPicker() }
    )
}

/**
 * Renders every section from top to bottom. Trip dates, availability, rideshare, protection plans,
 * mileage, price and promo, deposit, long-trip discount, cards, licence and policies appear in
 * that order. Callbacks with a default are no-ops, so previews or tests can leave them out.
 */
@Composable
internal fun PaymentTabContent(
    bookingTimes: State<BookingTimes?>,
    timeZone: DateTimeZone,
    userPaymentCards: List<UserPaymentCard>?,
    protectionPlans: List<ProtectionPlan>?,
    viewModelState: CheckoutViewModel.SelectedProtectionPlan?,
    totals: TripStatementTotals?,
    rule: PolicyRule?,
    onProtectionPlanSelected: (ProtectionPlan?) -> Unit,
    onSaveAsDefault: (Boolean) -> Unit,
    promoText: String? = null,
    tripUse: TripUse,
    priceItems: PriceDetails?,
    user: State<User?>,
    calendar: AvailabilityCalendarModel?,
    onAction: (CheckoutAction) -> Unit = {},
    onPriceDetailsClick: () -> Unit = {},
    onProtectionPlanInfoClick: () -> Unit = {},
    onMileageInfoClick: () -> Unit = {},
    onFeeScheduleClick: () -> Unit,
    onGuestPolicyClick: () -> Unit,
    onCancellationPolicyClick: () -> Unit,
    onCalenderArrowClick: (DateTime?) -> Unit
) {
    // Remembered so the scroll position survives recomposition while the inputs change.
    val scrollState = rememberScrollState()

    // Trip dates and the availability toggle sit outside the padded inner column. Trip dates adds
    // its own horizontal padding, and the availability rows span the full width.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxWidth()
    ) {
        /**
         * _____________ RENTAL AVAILABILITY _________________
         * Owner Availability times
         */
        bookingTimes.value?.let {
            // Shown only while bookingTimes holds a value. Its tap passes null, and PaymentTab's
            // handler ignores the argument and just calls onShowCalendarPicker.
            TripDatesSection(
                bookingTimes = it,
                timeZone = timeZone,
                modifier = Modifier.padding(horizontal = Spacing.horizontalPadding),
                onClick = { onCalenderArrowClick(null) }
            )
        }

        // Receives the raw bookingTimes value so it can tell the legend whether booking times
        // exist. It also receives the same arrow callback, which may be given a DateTime from the
        // legend.
        CarAvailabilitySection(calendar, bookingTimes.value, onCalenderArrowClick)

        // All remaining sections share this horizontal padding.
        Column(modifier = Modifier.padding(horizontal = Spacing.horizontalPadding)) {
            // Rideshare Section
            if (tripUse.isRideshare) {
                RideshareSection()
                // The divider belongs to the rideshare block, so non-rideshare trips get neither
                // banner nor divider.
                divider(Modifier.padding(vertical = 12.dp))
            }

            // _____________ PROTECTION PLANS _________________
            /**
             * Section that allow user to choose between protection plans
             */
            if (!protectionPlans.isNullOrEmpty()) {
                // Only shown for a non-null, non-empty list. The selection state and both
                // callbacks pass through unchanged.
                ProtectionPlans(
                    protectionPlans,
                    viewModelState,
                    onProtectionPlanSelected,
                    onSaveAsDefault,
                    onProtectionPlanInfoClick
                )
            }

            // _____________ MILEAGE SECTION _________________
            /**
             * Displayed when a policy rule is available
             */
            if (rule != null) {
                // The three mileage values are read from the rule's interpolationDictionary under
                // the keys "currency", "price_per_distance_unit" and "distance_units".
                val distanceDetailsString = rule.interpolationDictionary?.get("currency")
                // When the dictionary or the key is missing, the price falls back to "0" so the
                // formatter still gets a string.
                val price_per_distance_unit = rule.interpolationDictionary?.get("price_per_distance_unit")
                    ?: "0"
                val formatedCurrency = CurrencyFormatter.format(
                    distanceDetailsString,
                    price_per_distance_unit
                )

                // The distance text is built from the allowed distance and the unit. For example,
                // a value of 200 with distance_units "miles" yields "200 miles".
                val distanceString = rule.distanceAllowed?.value.toString()
                val distanceType = rule.interpolationDictionary?.get("distance_units")

                // Tapping the mileage row calls onMileageInfoClick, which in PaymentTab opens the
                // mileage info sheet.
                mileageSection(
                    tripUse = tripUse,
                    miles = "$distanceString $distanceType",
                    detail = formatedCurrency,
                    onClick = onMileageInfoClick
                )
            }

            // _____________ CHECKOUT PRICE DETAILS SECTION _________________
            /**
             * This Price detail is displayed in a Modal Bottom SheetContent
             */
            val priceItemsData = priceItems?.priceLineItems
            // run makes the line-item list the receiver. The price summary, its spacer and the
            // promo row all appear only when line items exist, so there is no promo entry without
            // a price breakdown.
            priceItemsData?.run {
                // Tapping the summary calls onPriceDetailsClick. That opens the full price sheet
                // with the same line items plus totals.
                CheckoutPriceDetail( // this is the checkout section price detail
                    valuePairs = this,
                    onClick = onPriceDetailsClick
                )

                spacer(Spacing.contentPadding)

                // Promo code row
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth()
                        .clickable { onAction(CheckoutAction.PromoCodeClick) }
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // SpaceBetween pushes this label to the left edge and the status-and-chevron
                    // group to the right.
                    bodyNormal(stringResource(DesignR.string.promo_code))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Message if promo is applied or not
                        if (promoText == null) {
                            // A null promoText shows the muted add-promo prompt. Any non-null
                            // text, even an empty one, replaces the prompt.
                            bodyNormalRes(DesignR.string.add_promo, color = MutedTextColor)
                        } else {
                            bodyNormal(promoText)
                        }
                        // The chevron is always drawn, and the whole 40dp row is the click target
                        // for PromoCodeClick.
                        Icon(
                            painter = painterResource(DesignR.drawable.ic_chevron_right),
                            contentDescription = "Promo link",
                            tint = AccentColor
                        )
                    }
                }
            }

            // Outside the run block, so this gap is added whether or not price items exist.
            spacer(Spacing.contentPadding)

            // Only drawn when a security deposit item exists. Its tap reuses onFeeScheduleClick,
            // the same handler the price sheet gets for its fee-schedule link.
            priceItems?.securityDepositItem?.run {
                highlightTextButton(
                    drawableId = DesignR.drawable.ic_info,
                    textModel = this,
                    onHighLightTextClick = onFeeScheduleClick
                )
            }

            // Long trip discount section
            totals?.longTripDiscount?.let {
                // The discount is hidden unless both longTripDiscount and its dollarAmount are
                // non-null.
                if (it.dollarAmount != null) {
                    // The elvis keeps the formatter argument a non-null String. A missing percent
                    // becomes an empty string rather than hiding the section.
                    LongTripDiscountSection(
                        amount = CurrencyFormatter.format(
                            totals.currency,
                            it.dollarAmount ?: ""
                        ),
                        percent = it.percent.orEmpty()
                    )
                }
            }

            // User cards section
            PaymentCardsSection(
                cards = userPaymentCards,
                onChangeCard = { onAction(CheckoutAction.SelectDefaultPaymentCard) },
                onAddCard = { onAction(CheckoutAction.AddPaymentCard) }
            )

            // Reading user.value during composition makes this section recompose whenever the user
            // State changes. A null user passes a null licence to DriverLicenseSection.
            val userData = user.value
            val userLicense = userData?.driver_license

            // Driver License Section
            DriverLicenseSection(
                driverLicense = userLicense,
                onClick = { onAction(CheckoutAction.DriverLicenseClick) }
            )

            // Policy Section Footer
            PoliciesFooter(
                onGuestPolicyClick = onGuestPolicyClick,
                onCancellationPolicyClick = onCancellationPolicyClick
            )
        }
    }
}

/**
 * Two full-width text buttons in the same purple style. Each has a test tag so UI tests can find
 * it independently.
 */
@Composable
fun PoliciesFooter(
    onGuestPolicyClick: () -> Unit,
    onCancellationPolicyClick: () -> Unit
) {

    Column {
        // Guest policy button
        textButton(
            text = stringResource(id = DesignR.string.guest_policy),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("PaymentTab.guestPolicy"),
            textStyle = TextStyles.bodyNormalPurple,
            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 8.dp),
            onClick = onGuestPolicyClick
        )
        // Cancellation Policy button
        textButton(
            text = stringResource(id = DesignR.string.cancellation_policy),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("PaymentTab.cancellationPolicy"),
            textStyle = TextStyles.bodyNormalPurple,
            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 8.dp),
            onClick = onCancellationPolicyClick
        )

        // Adds a fixed 112dp of empty space after the buttons, at the very end of the scrolling
        // column.
        Spacer(modifier = Modifier.height(112.dp))
    }
}

/**
 * Toggles between a one-line show prompt and the hide prompt followed by the availability legend.
 */
@Composable
private fun CarAvailabilitySection(
    availability: AvailabilityCalendarModel?,
    bookingTimes: BookingTimes?,
    onCalenderArrowClick: (DateTime?) -> Unit
) {
    // Starts collapsed. remember keeps the flag across recompositions, but it resets to collapsed
    // once the section leaves composition. Writing .value from either row's click triggers the
    // switch.
    var isExpanded = remember { mutableStateOf(value = false) }

    if (isExpanded.value) {
        // Show Expanded Availability days
        HideCarAvailability(onClick = { isExpanded.value = false })
        // With a null availability model, the expanded state shows only the hide row.
        availability?.let {
            // Passes the model's days, a flag that is true only when booking times exist, null,
            // and the arrow callback that reaches PaymentTab's calendar handler.
            baseLegend(
                availability.days,
                bookingTimes != null,
                null,
                onCalenderArrowClick
            )
        }
    } else {
        // Show Collapsed Availability Title
        ShowCarAvailability(onClick = { isExpanded.value = true })
    }
}

/**
 * Mirrors ShowCarAvailability except for the text, an up chevron and a smaller 8dp bottom padding,
 * since the legend follows directly below.
 */
@Composable
fun HideCarAvailability(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp, bottom = 8.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // CheckoutR and DesignR are both aliases of the same R class, so the choice of alias does
        // not change which resource is found.
        bodyNormalPurple(text = stringResource(CheckoutR.string.hide_car_availability))
        // A 24dp box centres the 10dp chevron, giving it a larger fixed slot beside the text.
        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .size(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(DesignR.drawable.ic_chevron_up),
                contentDescription = null,
                modifier = Modifier.size(10.dp),
                tint = AccentColor
            )
        }
    }
}

/**
 * The collapsed prompt. Its 24dp bottom padding balances the top because nothing is drawn beneath
 * it.
 */
@Composable
fun ShowCarAvailability(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp, bottom = 24.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        bodyNormalPurple(text = stringResource(CheckoutR.string.show_car_availability))
        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .size(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so screen readers rely on the adjacent text for meaning.
            Icon(
                painter = painterResource(DesignR.drawable.ic_chevron_down),
                contentDescription = null,
                modifier = Modifier.size(10.dp),
                tint = AccentColor
            )
        }
    }
}

/**
 * Single funnel for every sheet tap in PaymentTab. It passes the scope, sheet state and shared
 * content holder to the content object.
 */
private fun invokeSheetAction(
    scope: CoroutineScope,
    state: ModalBottomSheetState,
    sheetContent: MutableState<BottomSheetContent?>,
    content: BottomSheetContent
) {
    // The content object's own show method receives all three values, so what gets stored and how
    // the sheet opens is decided there.
    content.show(scope, state, sheetContent)
}
