/*
 * Shows a modal picker for the start or end time of a range, listing times of day in fixed steps
 * for the day of current. TimeDialog only hosts TimeDialogContent in a Dialog and hands its
 * dismiss callback on as onReset. TimeDialogContent works out the earliest allowed time and asks
 * buildTimeRange for the slots from there up to the next midnight. It keeps the highlighted slot
 * in remembered state and draws each row with TimeLineItem. The chosen slot reaches onTimeChange
 * only when OK is pressed, after the dialog has been dismissed.
 */
package app.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.autocomplete.bodyNormal
import app.autocomplete.divider
import app.autocomplete.systemHeader
import app.ext.addMinutes
import app.ext.generateTimeSlots
import app.ext.roundToNearestMinutes
import app.carcard.IconResources
import app.theme.SemanticColors
import daterangepicker.RangeEdge
import kotlin.math.max
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.format.DateTimeFormat

/**
 * onDismiss serves both for closing from outside the dialog and as the reset run by Cancel and OK;
 * minDuration is read only when startOrEnd is END.
 */
@Composable
fun TimeDialog(
    startOrEnd: RangeEdge,
    current: DateTime,
    now: DateTime,
    start: DateTime,
    zone: DateTimeZone,
    allowSameDay: Boolean = false,
    onTimeChange: (DateTime) -> Unit = {},
    onDismiss: () -> Unit = {},
    minDuration: Duration
) {
    Dialog(
        onDismissRequest = { onDismiss() }
    ) {
        TimeDialogContent(
            startOrEnd = startOrEnd,
            current = current,
            now = now,
            start = start,
            zone = zone,
            allowSameDay = allowSameDay,
            onTimeChange = onTimeChange,
            onReset = onDismiss,
            minDuration = minDuration
        )
    }
}

@Composable
private fun TimeDialogContent(
    startOrEnd: RangeEdge,
    current: DateTime,
    now: DateTime,
    start: DateTime,
    zone: DateTimeZone,
    allowSameDay: Boolean = false,
    onTimeChange: (DateTime) -> Unit = {},
    onReset: () -> Unit = {},
    interval: Int = 15,
    minDuration: Duration
) {
    // Lower bound for the listed slots. For an end time it is start plus minDuration, so no end
    // earlier than that can be picked. For a start time it is now when the rounding check passes
    // and same-day is not allowed, otherwise now.addMinutes(interval).
    val earliestTime = when (startOrEnd) {
        RangeEdge.START ->
            if (now.roundToNearestMinutes(15).plusMinutes(10).isAfter(now) && !allowSameDay) {
                now
            } else {
                now.addMinutes(interval)
            }.withZone(zone)
        RangeEdge.END -> start.plus(minDuration)
    }
    val timeInterval = buildTimeRange(current, earliestTime, interval)
    // Twelve-hour clock with an AM/PM marker, so 14:15 prints as 02:15 PM.
    val timeFormatter = DateTimeFormat.forPattern("hh:mm aa")
    // Remembered without keys, so this initial value is computed on first composition only, and a
    // later current does not reset the highlight.
    var selectedTime by remember {
        mutableStateOf<DateTime?>(current.roundToNearestMinutes(interval))
    }
    // indexOf gives -1 when the rounded current is not among the slots, for example when it lies
    // before the earliest time; max clamps that to the first row.
    val state = rememberLazyListState(
        initialFirstVisibleItemIndex = max(0, timeInterval.indexOf(selectedTime))
    )
    Surface(
        modifier = Modifier.width(270.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier.padding(top = 20.dp, bottom = 40.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                systemHeader(
                    when (startOrEnd) {
                        RangeEdge.START -> stringResource(IconResources.startTimeTitle)
                        RangeEdge.END -> stringResource(IconResources.endTimeTitle)
                    }
                )
            }
            LazyColumn(
                modifier = Modifier.height(100.dp),
                state = state
            ) {
                items(timeInterval.toList()) { item ->
                    val selected = selectedTime == item

                    // The selected row is framed by a divider above and below it.
                    if (selected) {
                        divider()
                    }
                    TimeLineItem(
                        time = timeFormatter.print(item),
                        selected = selected,
                        onClick = { selectedTime = item },
                    )
                    if (selected) {
                        divider()
                    }
                }
            }
            Spacer(modifier = Modifier.height(18.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.End
            ) {
                TextButton(
                    onClick = onReset
                ) {
                    Text(stringResource(android.R.string.cancel))
                }
                // The dialog is dismissed before the choice is reported; Cancel only dismisses and
                // leaves the caller's time unchanged.
                TextButton(
                    onClick = {
                        onReset()
                        selectedTime?.let(onTimeChange)
                    }
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            }
        }
    }
}

@Composable
fun TimeLineItem(
    time: String,
    selected: Boolean = false,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center
    ) {
        // Unselected rows use a fixed grey and the selected one uses the highlight colour.
        bodyNormal(
            text = time,
            color = if (selected) SemanticColors.highlight else Color(0xFFA7A7A7)
        )
    }
}

// Slots from the later of the day's start and the earliest allowed time, up to the next day's start.
private fun buildTimeRange(current: DateTime, earliest: DateTime, interval: Int): Sequence<DateTime> {
    val startOfDay = current.withTimeAtStartOfDay()
    val endOfDay = current.plusDays(1).withTimeAtStartOfDay()
    // An earliest time on a day before current is lifted to current's midnight, so the list still
    // covers that whole day.
    val earliestTime = maxOf(startOfDay, earliest)
    // minOf keeps firstSlot no later than endOfDay, so the Joda Interval below, which rejects an
    // end before its start, can always be built. When earliest falls on a later day, the interval
    // has zero length.
    val firstSlot = minOf(earliestTime.roundToNearestMinutes(interval), endOfDay)
    return Interval(firstSlot, endOfDay).generateTimeSlots(interval)
}
