/*
 * Shows a car's availability inside a bottom sheet scaffold whose sheet is hidden until opened and
 * holds a date range picker. The body has a tappable start/return summary row, an availability
 * calendar and a footer. Tapping the row or a calendar cell launches a coroutine that expands the
 * sheet; a calendar tap first seeds the picker's times with the tapped instant. Picking a range
 * collapses the sheet and passes start and end to onSaveClick, converted to the zone named in the
 * constraints. While loading, the body is replaced by an animation, and a non-null errorMessage
 * appears as a snackbar.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.raltatia.activity.search.availability

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import checkout.ui.AvailabilityCalendarModel
import checkout.ui.ButtonState
import checkout.ui.PriceSummary
import checkout.ui.DisplayTimes
import app.autocomplete.LoadingAnimation as showLoadingAnimation
import app.autocomplete.spacer as VerticalSpacer
import app.autocomplete.labelEmphasized
import app.autocomplete.bodyNormal
import app.calendar.availability.CarAvailability as baseLegend
import androidx.compose.material.Divider
import app.theme.AppPreview as ThemedPreview
import app.theme.shape as bottomSheetShape
import app.theme.BrandColors.placeholder as textPlaceholderColor
import app.theme.BrandColors.text as textPrimaryColor
import ui.theme.Dimens as Spacing
import daterangepicker.GADateRangePickerBottomSheetContent as DateRangePickerBottomSheetContent
import daterangepicker.TimeOption as StartDateAndTime
import daterangepicker.TimeOption as EndDateAndTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * All displayed values come from the caller. The only state this composable owns is the sheet's
 * expand/collapse state and the picker's working times.
 */
@Composable
fun CarAvailabilityScreen(
    availabilityCalendarModel: AvailabilityCalendarModel?,
    datePickerConstraints: DatePickerConstraints?,
    isLoading: Boolean,
    titleBarText: String?,
    availabilityIndex: Int?,
    availabilityKeyShouldShowTrip: Boolean,
    displayTimes: DisplayTimes?,
    displayPrices: PriceSummary?,
    initialTimes: BookingTimes?,
    ctaButtonState: ButtonState.DisablingButtonState?,
    errorMessage: String?,
    onBackClick: () -> Unit,
    onSaveClick: (DateTime, DateTime) -> Unit,
    onSetTimeClick: () -> Unit
) {
    // expand() and collapse() are suspend functions, while click handlers are not. This
    // composition-scoped scope lets closeSheet and openSheet launch them from plain callbacks.
    val coroutineScope = rememberCoroutineScope()
    // The sheet starts collapsed. Because the scaffold's peek height is 0.dp, collapsed means
    // fully hidden until openSheet expands it.
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            BottomSheetValue.Collapsed
        )
    )

    // Because remember has no key, initialTimes is read only on the first composition, and later
    // values passed by the caller do not reset it. The picker reads and writes this state, and
    // openSheet overwrites it on calendar taps, so the sheet keeps the last edited range between
    // openings.
    val bottomSheetTimes = remember { mutableStateOf(initialTimes) }

    // Keyed on errorMessage, so the effect restarts only when the text changes. Passing the same
    // message again does not show a second snackbar. showSnackbar suspends until the snackbar is
    // dismissed, and a new message cancels the pending one.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) sheetState.snackbarHostState.showSnackbar(errorMessage)
    }

    // Dismissing the picker only collapses the sheet. On selection, the sheet collapse is launched
    // and onSaveClick is called right away, without waiting for the animation. Both picked local
    // date-times are converted with DateTimeZone.forID; a null constraints object gives
    // forID(null), which in Joda resolves to the default zone.
    BottomSheetScaffold(
        scaffoldState = sheetState,
        topBar = {
            TopAppBar(
                title = { Text(text = titleBarText ?: "") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = Color.White
            )
        },
        sheetShape = bottomSheetShape,
        sheetPeekHeight = 0.dp,
        sheetContent = {
            DateRangePickerBottomSheetContent(
                bookingTimesState = bottomSheetTimes,
                onDismiss = { closeSheet(coroutineScope, sheetState) },
                onSelect = { start: StartDateAndTime, end: EndDateAndTime ->
                    closeSheet(coroutineScope, sheetState)
                    onSaveClick(
                        start.dateTime.toDateTime(DateTimeZone.forID(datePickerConstraints?.timeZone)),
                        end.dateTime.toDateTime(DateTimeZone.forID(datePickerConstraints?.timeZone))
                    )
                },
                constraints = datePickerConstraints
            )
        }
    ) {
        // The loading branch replaces the whole body, footer included, so the footer is composed
        // only when isLoading is false.
        if (isLoading) {
            showLoadingAnimation(false)
        } else {
            Column {
                VerticalSpacer(30.dp)
                // weight(1f) gives the scrolling column all height left over in the outer Column,
                // which keeps the footer pinned at the bottom instead of scrolling away.
                Column(
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(28.dp)
                ) {
                    // The whole row is the tap target. It passes startingAt = null, so the picker
                    // opens with whatever times it already holds rather than reseeding them.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = Spacing.screenPadding, end = 12.dp)
                            .clickable {
                                openSheet(coroutineScope = coroutineScope, sheetState = sheetState, bottomSheetTimes = bottomSheetTimes, startingAt = null)
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This column, the divider and the return column each take weight 1f. That
                        // splits the width left after the unweighted chevron into three equal
                        // parts.
                        Column(
                            Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            labelEmphasized(stringResource(R.string.car_availability_start_time_label))
                            // A null value shows the placeholder prompt instead of a time.
                            OptionalDateTime(displayTimes?.start)
                        }
                        Divider(modifier = Modifier.weight(1f))
                        Column(
                            Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            labelEmphasized(stringResource(R.string.car_availability_return_time_label))
                            OptionalDateTime(displayTimes?.end)
                        }
                        Image(
                            painter = painterResource(R.drawable.ic_chevron_right),
                            contentDescription = "chevron"
                        )
                    }
                    // With no model, the calendar gets an empty day list. Each cell click yields a
                    // DateTime that openSheet copies into both the start and the end of the
                    // picker's times.
                    baseLegend(
                        calendarDays = availabilityCalendarModel?.days ?: emptyList(),
                        showCurrentTrip = availabilityKeyShouldShowTrip,
                        scrollToHour = availabilityIndex,
                        onCalendarClick = {
                            openSheet(coroutineScope = coroutineScope, sheetState = sheetState, bottomSheetTimes = bottomSheetTimes, startingAt = it)
                        }
                    )
                }
                // The book action calls onSetTimeClick; saving a picked range goes through
                // onSaveClick from the sheet instead.
                CarAvailabilityFooter(
                    buttonState = ctaButtonState,
                    prices = displayPrices,
                    isLoading = isLoading,
                    onBookClick = onSetTimeClick
                )
            }
        }
    }
}

/**
 * The collapse runs in a launched coroutine, so this returns before the sheet has finished
 * animating.
 */
private fun closeSheet(coroutineScope: CoroutineScope, sheetState: BottomSheetScaffoldState) {
    coroutineScope.launch {
        sheetState.bottomSheetState.collapse()
    }
}

/**
 * The times are assigned before expand() so the sheet appears already showing the seeded range.
 * For example, tapping a cell for 14:00 sets both start and end to 14:00, a zero-length range for
 * the user to widen. A null startingAt leaves the existing times untouched.
 */
private fun openSheet(coroutineScope: CoroutineScope, sheetState: BottomSheetScaffoldState, bottomSheetTimes: MutableState<BookingTimes?>, startingAt: DateTime?) {
    coroutineScope.launch {
        if (startingAt != null) {
            bottomSheetTimes.value = BookingTimes.AtTimes(
                startTime = startingAt,
                endTime = startingAt
            )
        }
        sheetState.bottomSheetState.expand()
    }
}

/**
 * Renders the loaded, non-error state with no calendar data. The sample initial range runs from
 * one day ahead to 19:00 three days ahead.
 */
@Composable
@Preview(showBackground = true)
fun CarAvailabilityScreenInitialPreview() {
    ThemedPreview {
        CarAvailabilityScreen(
            availabilityCalendarModel = null,
            datePickerConstraints = DatePickerConstraints(
                maxLeadDays = 0,
                timeZone = ""
            ),
            displayTimes = null,
            displayPrices = null,
            isLoading = false,
            titleBarText = "Volvo",
            availabilityIndex = null,
            availabilityKeyShouldShowTrip = true,
            initialTimes = BookingTimes.AtTimes(
                startTime = DateTime().plusDays(1),
                endTime = DateTime().plusDays(3).withHourOfDay(19).withMinuteOfHour(0)
            ),
            ctaButtonState = ButtonState.DisablingButtonState(
                stringResId = R.string.car_availability_coninue_button_label,
                isEnabled = true
            ),
            onBackClick = { println("backed") },
            onSaveClick = { _, _ -> println("saved") },
            onSetTimeClick = { },
            errorMessage = null
        )
    }
}

/**
 * A null value means no time is chosen yet. It renders the select prompt in the placeholder
 * colour, while a set value uses the primary text colour.
 */
@Composable
fun OptionalDateTime(value: String?) {
    if (value == null) {
        bodyNormal(stringResource(R.string.car_availability_datetime_select), color = textPlaceholderColor)
    } else {
        bodyNormal(value, color = textPrimaryColor)
    }
}
