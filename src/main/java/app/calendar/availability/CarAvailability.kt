/*
 * Draws a multi-day availability calendar for a car: a vertical hour axis, a horizontally
 * scrolling row of day columns, and a legend underneath. Each day column stacks 24 clickable hour
 * cells, 21.dp each, and draws that day's blocks over them at offsets computed from their start
 * times. The two public entry points differ only in how the legend is chosen; the first picks a
 * preset list and delegates to the second. Clicks are reported through one callback: a day's
 * DateTime from an hour cell, or null from anywhere else in the calendar.
 */
package app.calendar.availability

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import app.autocomplete.labelRegular
import app.autocomplete.detailCaption
import app.theme.BrandColors
import app.theme.SemanticColors
import availability.CarAvailabilityDay
import checkout.Dimens as CheckoutDimens
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import ui.theme.Dimens

/**
 * The legend colours here match the colours `CarAvailability` assigns by slot type, so a legend
 * entry and its blocks share one colour.
 */
private val baseLegend = listOf(
    CalendarBlockXAxisLabel(CheckoutDimens.defaultSlotLabel, Color(0xFF999999)),
    CalendarBlockXAxisLabel(CheckoutDimens.inaccessibleSlotLabel, Color(0xFFD6D6D6))
)
/**
 * Puts the current-trip entry first, followed by the two base entries.
 */
private val currentTripLegend = listOf(
    CalendarBlockXAxisLabel(CheckoutDimens.currentTripSlotLabel, SemanticColors.highlightColor)
) + baseLegend

/**
 * Selects the legend from the flag: three entries with the current trip, two without.
 */
@Composable
fun CarAvailability(
    calendarDays: List<CarAvailabilityDay>,
    showCurrentTrip: Boolean,
    scrollToHour: Int? = null,
    onCalendarClick: (DateTime?) -> Unit
) = CarAvailability(
    calendarDays = calendarDays,
    blocks = if (showCurrentTrip) currentTripLegend else baseLegend,
    scrollToHour = scrollToHour,
    onCalendarClick = onCalendarClick,
)

/**
 * Every block is placed in dp computed from minutes at 21.dp per hour, so block positions must
 * stay in step with the 21.dp cell height in `DayEntryBox`.
 */
@Composable
fun CarAvailability(
    calendarDays: List<CarAvailabilityDay>,
    blocks: List<CalendarBlockXAxisLabel> = currentTripLegend,
    scrollToHour: Int? = null,
    onCalendarClick: (DateTime?) -> Unit
) {
    // Holds the current instant, not midnight; only its local date is used, for the "today" label.
    val todayDateMidnight = DateTime.now()
    val dateFormatter = DateTimeFormat.forPattern("MMM d")
    // The scroll state scrolls the day columns, so `scrollToHour` is used as a day-column index.
    val scrollState = rememberLazyListState()

    // Keyed on `scrollToHour`, so the animated scroll runs again only when the value changes; a
    // null value leaves the position alone.
    LaunchedEffect(scrollToHour) {
        if (scrollToHour != null) {
            scrollState.animateScrollToItem(index = scrollToHour)
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(bottom = Dimens.contentPadding)
            .clickable {
                onCalendarClick(null)
            }
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            CarAvailabilityYAxis()

            // Vertical separator line
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxHeight()
            ) {
                // The 24.dp matches the day header (16.dp caption plus 8.dp bottom padding), so
                // the separator starts level with the first hour cell.
                Spacer(modifier = Modifier.height(24.dp))
                Divider(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(bottom = 6.dp)
                        .background(BrandColors.lineColor)
                )
            }

            Column {
                // One column per day
                LazyRow(state = scrollState) {
                    items(
                        count = calendarDays.size,
                        contentType = { _: Int -> null }
                    ) { i: Int ->
                        val currentDay: CarAvailabilityDay = calendarDays[i]
                        Box(contentAlignment = Alignment.TopStart) {
                            // A day is labelled as today only when its local date equals today's;
                            // every other day prints as month and day, e.g. "Mar 5".
                            val label = if (todayDateMidnight.toLocalDate() == currentDay.day.toLocalDate()) {
                                stringResource(CheckoutDimens.todayLabel)
                            } else {
                                dateFormatter.print(currentDay.day)
                            }
                            DayEntryBox(
                                date = label,
                                onHourClicked = { onCalendarClick(currentDay.day) }
                            )

                            // The 24.dp top padding skips the date header so that offset zero
                            // lines up with the first hour cell.
                            Box(modifier = Modifier.padding(top = 24.dp)) {
                                val dayStartUtc = currentDay.day.withTimeAtStartOfDay()
                                val nextDayStartUtc = currentDay.day
                                    .plusDays(1)
                                    .withTimeAtStartOfDay()
                                currentDay.blocks.forEach { slot ->
                                    // Clip the slot to the bounds of this day
                                    val slotStart = if (slot.startsAt.toLocalDate() >= dayStartUtc.toLocalDate())
                                        slot.startsAt else dayStartUtc
                                    val slotEnd = if (slot.endsAt.toLocalDateTime() <= nextDayStartUtc.toLocalDateTime())
                                        slot.endsAt else nextDayStartUtc
                                    // Tracing 22:00 to 24:00: 120 minutes give a height of 120 /
                                    // 60 × 21 = 42.dp. The offset from midnight is 1320 minutes,
                                    // which gives 22 × 21 = 462.dp.
                                    val durationMin = Duration(slotStart, slotEnd).standardMinutes
                                    // Each hour is 21.dp tall
                                    val blockHeight = (durationMin / 60.0 * 21).toFloat().dp
                                    val offsetTop = (21 * (Duration(dayStartUtc, slotStart)
                                        .standardMinutes / 60.0)).toFloat().dp

                                    // Unknown type strings fall back to the default grey, the same
                                    // colour as the default legend entry.
                                    val blockColor = when (slot.type) {
                                        "INACCESSIBLE" -> Color(0xFFD6D6D6)
                                        "CURRENT_TRIP" -> SemanticColors.highlightColor
                                        else           -> Color(0xFF999999)
                                    }

                                    CarSlotBlock(
                                        startTime = slotStart,
                                        endTime = slotEnd,
                                        color = blockColor,
                                        height = blockHeight,
                                        topOffset = offsetTop,
                                        isShort = durationMin.toInt() <= 60
                                    )
                                }
                            }

                        }
                    }
                }

                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(BrandColors.lineColor)
                )
                Spacer(modifier = Modifier.height(6.dp))
            }
        }

        CarAvailabilityXAxis(
            modifier = Modifier.padding(horizontal = Dimens.screenPadding),
            items = blocks
        )
    }
}

@Composable
fun CarSlotBlock(
    startTime: DateTime,
    endTime: DateTime,
    color: Color,
    height: Dp,
    topOffset: Dp,
    isShort: Boolean,
) {
    // The start and end of the label are formatted separately. A minute of 15 or more keeps the
    // minutes: 9:30 prints "9:30AM", but 9:10 prints "9AM".
    val hourOnly = DateTimeFormat.forPattern("haa")
    val withMinutes = DateTimeFormat.forPattern("h:mmaa")
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacer pushes each block down by its offset, measured from the top of the day's
        // 24-hour grid.
        Spacer(modifier = Modifier.height(topOffset))
        Surface(
            modifier = Modifier
                .width(102.dp)
                .height(height),
            shape = RoundedCornerShape(4.dp),
            color = color
        ) {
            val startFmt = if (startTime.minuteOfHour >= 15) withMinutes else hourOnly
            val endFmt = if (endTime.minuteOfHour >= 15) withMinutes else hourOnly
            val timeString = "${startFmt.print(startTime)}-${endFmt.print(endTime)}"
            Column(
                verticalArrangement = if (!isShort) Arrangement.Top else Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.padding(top = if (!isShort) 8.dp else 0.dp)
            ) {
                labelRegular(
                    text = timeString,
                    color = Color.White
                )
            }
        }
    }
}

@Composable
fun DayEntryBox(
    date: String,
    hourCount: Int = 24,
    onHourClicked: (i: Int) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The caption's fixed 16.dp height plus 8.dp padding is the 24.dp offset that
        // `CarAvailability` uses to align blocks and the separator.
        detailCaption(
            text = date,
            modifier = Modifier
                .padding(bottom = 8.dp)
                .height(16.dp),
            color = BrandColors.captionColor
        )
        // Draws `hourCount` cells with indices 0 through `hourCount - 1`; the default of 24 gives
        // a 504.dp grid.
        for (i in 0..<hourCount) {
            Box(
                modifier = Modifier
                    .height(21.dp)
                    .width(103.dp)
                    .border(0.5.dp, BrandColors.lineColor)
                    .clickable { onHourClicked(i) }
            )
        }
    }
}
