/*
 * Builds the body of a date range bottom sheet: a header with reset and confirm actions, the range
 * picker body, and one row each for the start and end times. A DateRangePickerState is made from
 * the booking times and constraints and kept until those booking times change; each composition
 * reads it to pick a single message, and that message also decides whether confirming is allowed.
 * Tapping a time row stores a DateDialogRequest, and while one is stored a time dialog is shown
 * whose choice is written back into the state. Confirming saves the current edges and reports
 * them; resetting restores the saved edges.
 */
package daterangepicker

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import com.raltatia.composable.model.search.BookingTimes
import app.autocomplete.GADialogTemplate
import androidx.compose.material.Text as GAText
import app.search.TimeDialog as DateTimePickerDialog
import com.raltatia.composable.ui.dimensions.Dimensions
import app.theme.PrimaryColor as BrandPrimary
import app.theme.secondaryTextColor as TextSecondary
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import app.autocomplete.bodyNormal as DateTimeLabel
import daterangepicker.DateRangePickerImpl as DateRangePickerBody
import org.joda.time.LocalDateTime
import org.joda.time.Period
import text.DurationFormat
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.PeriodFormat

/**
 * Date range picker bottom sheet content: dismiss/confirm header, date range body and
 * start/end time stepper blocks.
 */
@Composable
fun GADateRangePickerBottomSheetContent(
    bookingTimesState: State<BookingTimes?> = remember { mutableStateOf<BookingTimes?>(null) },
    dialogState: State<GADialogTemplate?> = remember { mutableStateOf<GADialogTemplate?>(null) },
    colors: DateRangePickerColors = DateRangePickerDefaults.colors(selectionColor = BrandPrimary),
    yearRange: IntRange = LocalDateTime.now().year..LocalDateTime.now().year + 2,
    constraints: DatePickerConstraints? = null,
    excludeNow: Boolean = false,
    onDismiss: () -> Unit = {},
    onSelect: (PickerDate, PickerEndDate) -> Unit = { _, _ -> }
) {
    // Built on every composition but only used when the remember below is keyed anew. Missing
    // constraints fall back to defaults, and maxDurationDays of 30 becomes Period.days(30). Joda's
    // forID(null) gives the default zone when no time zone is set.
    val initialState = DateRangePickerState(
        bookingTimes = bookingTimesState.value,
        colors = colors,
        yearRange = yearRange,
        minDuration = constraints?.minDuration ?: DefaultMinDuration,
        maxDuration = constraints?.maxDurationDays?.let { Period.days(it) } ?: DefaultMaxDuration,
        maxLeadDays = constraints?.maxLeadDays,
        timeZone = DateTimeZone.forID(constraints?.timeZone),
        excludeNow = excludeNow
    )
    // Recreated only when the external booking times change.
    val datePickerState by remember(bookingTimesState.value) { mutableStateOf(initialState) }
    // Holds the pending time dialog request; null means no dialog is shown.
    val dateDialog = remember { mutableStateOf<DateDialogRequest?>(null) }
    val hasBookingTimes = bookingTimesState.value != null
    // Last confirmed selection, restored when the sheet is dismissed.
    val confirmedStart = remember {
        // These remember calls have no key, so they are seeded once from the first composition's
        // booking times and are not reseeded when those times change later.
        mutableStateOf(if (hasBookingTimes) initialState.startState.value else null)
    }
    val confirmedEnd = remember {
        mutableStateOf(if (hasBookingTimes) initialState.endState.value else null)
    }
    // With booking times given, both edges start selected, so each row shows the stepper and the
    // missing-time errors are skipped.
    val startSelected = remember { mutableStateOf(hasBookingTimes) }
    val endSelected = remember { mutableStateOf(hasBookingTimes) }

    val maxStartOffset = datePickerState.maxLeadDays
    // Falls back to 60 when no maximum duration is set.
    val maxDurationLimit = datePickerState.maxDuration?.days ?: 60

    val dialog = dialogState.value
    // The first matching branch wins, so the order sets priority: a dialog warning, then a missing
    // start or end, then zero, negative and below-minimum lengths, then the start-offset info, the
    // maximum-duration error and finally the duration info. For example, with the start edge
    // active and a limit of 60, a 70-day range skips the info branch and gets the maximum-duration
    // error. The else branch yields null when toPeriod() gives null.
    val message: DateRangeMessage? = when {
        dialog != null -> DateRangeMessage.Warning(
            R.string.date_picker_warning,
            dialog.stringMessage ?: stringResource(dialog.message)
        )
        !startSelected.value -> DateRangeMessage.Error(
            R.string.date_picker_error_missing_time,
            stringResource(R.string.date_picker_start_time)
        )
        !endSelected.value -> DateRangeMessage.Error(
            R.string.date_picker_error_missing_time,
            stringResource(R.string.date_picker_end_time)
        )
        // A zero-length range is reported on its own, before the negative and minimum checks.
        datePickerState.selectedInterval.millis == 0L -> DateRangeMessage.Error(
            R.string.date_picker_error_empty_duration,
            Unit
        )
        datePickerState.selectedInterval.millis < 0L -> DateRangeMessage.Error(
            R.string.date_picker_error_negative_duration,
            Unit
        )
        datePickerState.isBelowMinDuration -> DateRangeMessage.Error(
            R.string.date_picker_error_min_duration,
            PeriodFormat.getDefault().print(datePickerState.minDuration)
        )
        // While the start edge is active and an offset limit exists, this info is shown unless the
        // range exceeds the maximum duration checked below.
        datePickerState.selectedEdge == RangeEdge.START && maxStartOffset != null &&
            datePickerState.selectedInterval.standardDays <= maxDurationLimit -> DateRangeMessage.Info(
            R.string.date_picker_info_max_start_offset,
            maxStartOffset
        )
        // standardDays counts whole days, so a range of 60 days and some hours still passes a
        // limit of 60.
        datePickerState.selectedInterval.standardDays > maxDurationLimit -> DateRangeMessage.Error(
            R.string.date_picker_error_max_duration,
            maxDurationLimit
        )
        else -> datePickerState.selectedInterval.toPeriod()?.let { period ->
            DateRangeMessage.Info(R.string.date_picker_info_duration, DurationFormat.formatDuration(period))
        }
    }

    // The dialog is composed only while a request is stored; clearing the request removes it on
    // the next composition.
    dateDialog.value?.let { request ->
        val timeZone = DateTimeZone.forID(constraints?.timeZone)
        val edge = request.edge
        val selectedDateTime = request.date.dateTime
        val now = DateTime.now(timeZone)
        val startDateTime = datePickerState.start.dateTime
        // Keyed on the request, so each new request gets a callback that marks its own edge as
        // selected before writing the chosen time into the state.
        val onDateSelected = remember(request, startSelected, endSelected, datePickerState) {
            { dateTime: DateTime ->
                when (request.edge) {
                    RangeEdge.START -> startSelected.value = true
                    RangeEdge.END -> endSelected.value = true
                }
                datePickerState.setEdge(request.edge, PickerDate.from(dateTime))
            }
        }
        // Dismissing only clears the request. It does not change the selected flags or the state.
        val onDialogDismiss = remember(dateDialog) { { dateDialog.value = null } }
        // The dialog receives the current start and the minimum duration as a Duration, so it can
        // limit its choices relative to the start.
        DateTimePickerDialog(
            edge,
            selectedDateTime,
            now,
            startDateTime,
            timeZone,
            excludeNow,
            onDateSelected,
            onDialogDismiss,
            (constraints?.minDuration ?: DefaultMinDuration).toStandardDuration()
        )
    }

    Column {
        DateRangePickerButtonHeader(
            canConfirm = message !is DateRangeMessage.Error,
            onResetClick = remember(onDismiss, confirmedStart, datePickerState, startSelected, confirmedEnd, endSelected) {
                {
                    // onDismiss runs first, then each edge is reset. An edge with a saved value
                    // gets that value back. An edge that was never confirmed loses its selected
                    // flag, so its row shows the select button again.
                    onDismiss()
                    confirmedStart.value?.let { datePickerState.setEdge(RangeEdge.START, it) }
                        ?: run { startSelected.value = false }
                    confirmedEnd.value?.let { datePickerState.setEdge(RangeEdge.END, it) }
                        ?: run { endSelected.value = false }
                }
            },
            onDoneClick = remember(confirmedStart, datePickerState, confirmedEnd, onSelect) {
                {
                    // The edges are saved before onSelect runs, so a later reset returns to this
                    // choice.
                    confirmedStart.value = datePickerState.start
                    confirmedEnd.value = datePickerState.end
                    onSelect(datePickerState.start, datePickerState.end)
                }
            }
        )
        Column(
            modifier = Modifier.padding(horizontal = 20.dp)
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            BoxWithConstraints {
                // On short screens, such as a phone in landscape, the body is held in a fixed
                // 250dp column. Otherwise it takes its natural height.
                if (maxHeight <= Dimensions.compactHeight) {
                    Column(modifier = Modifier.height(250.dp)) {
                        DateRangePickerBody(datePickerState, message)
                    }
                } else {
                    DateRangePickerBody(datePickerState, message)
                }
            }
            Spacer(modifier = Modifier.height(24.dp))

            GAText(
                text = stringResource(R.string.date_picker_from),
                fontWeight = FontWeight.Bold
            )
            // The row shows startState's value, but the dialog it opens is seeded from
            // state.getEdgeValue for the same edge.
            TimeStepperBlock(
                state = datePickerState,
                label = "FromDateBlock",
                selected = startSelected.value,
                value = datePickerState.startState.value,
                timeZone = constraints?.timeZone,
                onValueChange = remember(datePickerState) { { delta: Int -> datePickerState.offsetStart(delta) } },
                dateDialog = dateDialog,
                edge = RangeEdge.START
            )
            Spacer(modifier = Modifier.height(16.dp))

            GAText(text = stringResource(R.string.date_picker_to))
            TimeStepperBlock(
                state = datePickerState,
                label = "ToDateBlock",
                selected = endSelected.value,
                value = datePickerState.endState.value,
                timeZone = constraints?.timeZone,
                onValueChange = remember(datePickerState) { { delta: Int -> datePickerState.offsetEnd(delta) } },
                dateDialog = dateDialog,
                edge = RangeEdge.END
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Draws one time row: a tagged label with the edge's display text, then either a stepper or a
 * select-time button. The stepper appears once the edge is selected and passes each nudge delta to
 * onValueChange. Both the stepper's time tap and the button store a DateDialogRequest for this
 * edge holding its current value from the state, which opens the dialog in the parent. The button
 * is followed by a 40dp gap.
 */
@Composable
private fun TimeStepperBlock(
    state: DateRangePickerState,
    label: String,
    selected: Boolean,
    value: PickerDate,
    timeZone: String?,
    onValueChange: (Int) -> Unit,
    dateDialog: MutableState<DateDialogRequest?>,
    edge: RangeEdge
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        DateTimeLabel(value.displayText, Modifier.testTag(label))
        Spacer(modifier = Modifier.weight(1f))
        if (selected) {
            TimeStepper(
                timeOrNow = value,
                text = timeZone,
                nudge = onValueChange,
                timeClick = { dateDialog.value = DateDialogRequest(edge, state.getEdgeValue(edge)) }
            )
        } else {
            SelectTimeButton(
                stringResource(R.string.date_picker_select_time),
                TextSecondary,
                { dateDialog.value = DateDialogRequest(edge, state.getEdgeValue(edge)) }
            )
            Spacer(modifier = Modifier.width(40.dp))
        }
    }
}
