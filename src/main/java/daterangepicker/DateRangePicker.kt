/*
 * Renders a paged month calendar for picking a date range, using Compose and Joda-Time.
 * DateRangePickerImpl makes one pager page per month across state.yearRange and opens on the month
 * of the start date, with an optional message banner above. Each page has a header with previous
 * and next arrows, a weekday row, and a seven-column grid where blank cells line day 1 up with its
 * weekday. Tapping a day reads and writes the shared DateRangePickerState: selectedEdge decides
 * whether the tap moves the start or the end, and it is flipped so taps alternate. Message text is
 * resolved through Context.formatter.
 */
package daterangepicker

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import app.crashreport.CrashReporter
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import com.raltatia.android.R
import app.theme.BrandColors
import ui.theme.AppTypography

/**
 * Column count of the day grid; DayOfWeekHeader draws one label per dayNames entry, so that list
 * must hold the same number for the headings to sit over their columns.
 */
private const val DAYS_IN_WEEK = 7

// Returns the Sunday-based weekday offset of the month's first day and the number of days in the month.
private fun computeMonthLayout(date: LocalDate): Pair<Int, Int> {
  // The maximum of the dayOfMonth property is the month's length, from 28 to 31 depending on the
  // month and leap year.
  val daysInMonth = date.dayOfMonth().maximumValue
  // Joda numbers Monday 1 through Sunday 7, so % 7 turns Sunday into 0 and leaves Monday to
  // Saturday as 1 to 6; a month starting on a Wednesday gives 3, meaning three blank cells before
  // day 1.
  val firstDayOffset = date.withDayOfMonth(1).dayOfWeek % 7

  return firstDayOffset to daysInMonth
}

fun Context.formatter(
  @StringRes stringResId: Int,
  vararg args: Any,
): String {
  // Spreads args back into varargs so the format arguments reach getString by position; the
  // signature lets it be passed as context::formatter.
  return getString(stringResId, *args)
}

@Composable
internal fun CalendarErrorMessage(state: DateRangeMessage) {
  val context = LocalContext.current
  // format receives a resource lookup rather than the Context itself, and the lookup goes through
  // formatter.
  val text = state.format(context::formatter)
  Text(
    text, modifier = Modifier
      .background(BrandColors.errorBackground, RoundedCornerShape(8.dp))
      .padding(16.dp)
      .fillMaxWidth(),
    textAlign = TextAlign.Center,
    style = AppTypography.body.copy(
      color = Color.Red,
      fontSize = 13.sp,
      fontWeight = FontWeight.Medium
    )
  )
}

@Composable
private fun CalendarHeader(state: DateRangeMessage) {
  Box {
    // Info gets the muted style, Error and Warning share the red one, and any other subtype leaves
    // the Box empty.
    when (state) {
      is DateRangeMessage.Info -> CalendarInformationalMessage(state)
      is DateRangeMessage.Error, is DateRangeMessage.Warning ->
        CalendarErrorMessage(state)
      else -> Unit
    }
  }
}

@Composable
internal fun CalendarInformationalMessage(state: DateRangeMessage) {
  val context = LocalContext.current
  val text = state.format(context::formatter)
  Text(
    text, modifier = Modifier
      .background(BrandColors.infoBackground, RoundedCornerShape(8.dp))
      .padding(12.dp)
      .fillMaxWidth(),
    textAlign = TextAlign.Center,
    style = AppTypography.body.copy(
      color = BrandColors.mutedText,
      fontSize = 13.sp,
      fontWeight = FontWeight.Normal
    )
  )
}

@Composable
private fun CalendarView(
  month: LocalDate,
  state: DateRangePickerState,
  modifier: Modifier = Modifier,
) {
  Column(modifier = modifier) {
    DayOfWeekHeader()
    // Both values are remembered without keys, so they are computed on first composition and
    // reused after that.
    val (firstDayOffset, daysInMonth) = remember { computeMonthLayout(month) }
    val days = remember { (1..daysInMonth).toList() }

    LazyVerticalGrid(
      columns = GridCells.Fixed(DAYS_IN_WEEK),
    ) {
      // One empty cell per offset slot pushes day 1 into its weekday column; with an offset of 3,
      // day 1 lands in the fourth column.
      repeat(firstDayOffset) { item { Box {} } }
      items(days) { day ->
        val date = month.withDayOfMonth(day)
        // These are vars because the click handler below updates them, so the minimum-duration
        // check sees the dates as they are after the tap, not as they were read during
        // composition.
        var startDate = state.startDates.value
        var endDate = state.endDates.value
        // Each day's look and clickability come from the current range, the duration limits and
        // the active edge; days resolved as Disabled ignore taps.
        val selectionState = DateSelectionState.resolve(
          date,
          startDate,
          endDate,
          state.minDuration,
          state.maxDuration?.days,
          state.selectedEdge
        )

        DateSelectionBox(
          day = day,
          selectionState = selectionState,
          colors = state.colors,
          onClick = {
            if (selectionState != DateSelectionState.Disabled) {
              // The selected edge decides whether the tap moves the start or the end of the range.
              when (state.selectedEdge) {
                // Starting a new range collapses it to the tapped day and hands the next tap to
                // the end edge.
                RangeEdge.START -> {
                  state.setStartDate(date)
                  state.setEndDate(date)
                  startDate = date
                  endDate = date
                  state.selectedEdge = RangeEdge.END
                }

                RangeEdge.END -> {
                  // A tap before the start moves the start and keeps waiting for an end; any other
                  // tap closes the range and the next tap starts a new one. Example: start and end
                  // on the 10th with edge END; tapping the 7th gives 7 to 10, still on END, and
                  // tapping the 12th then gives 7 to 12 and switches to START.
                  if (date < startDate) {
                    state.setStartDate(date)
                    startDate = date
                    state.selectedEdge = RangeEdge.END
                  } else {
                    state.setEndDate(date)
                    endDate = date
                    state.selectedEdge = RangeEdge.START
                  }
                }

                else -> {}
              }

              // A single-day range must still span the minimum duration.
              if (startDate.isEqual(endDate) &&
                state.startState.value.dateTime.plus(state.minDuration).isAfter(state.endState.value.dateTime)
              ) {
                // The test compares the full date-times in startState and endState, not only the
                // days, so this runs only when start plus minDuration lies after the end.
                state.setEndMinDuration(state.minDuration)
              }
            }
          }
        )
      }
    }
  }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun CalendarViewHeader(
  month: LocalDate,
  pagerState: PagerState,
  monthIndex: Int
) {
  val scope = rememberCoroutineScope()
  // Joda's asText gives the month name in the default locale; the name also forms part of the test
  // tag.
  val monthName = remember { month.monthOfYear().asText }

  Box(
    modifier = Modifier
      .height(44.dp)
      .fillMaxWidth(),
  ) {
    Text(
      text = "$monthName ${month.year}",
      modifier = Modifier
        .align(Alignment.CenterStart)
        .testTag("CalendarViewHeader.monthYear.$monthName"),
      color = MaterialTheme.colorScheme.onSurface,
      style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    )
    Row(
      modifier = Modifier
        .fillMaxHeight()
        .align(Alignment.CenterEnd),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Icon(
        painter = painterResource(id = R.drawable.ic_chevron_left),
        contentDescription = "Previous Month",
        modifier = Modifier.clickable {
          scope.launch {
            // Going back is allowed only while the current page is after monthIndex, and the tint
            // below uses the same test.
            if (pagerState.currentPage > monthIndex) {
              try {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
              } catch (e: Exception) {
                // Scroll failures are reported instead of escaping the coroutine.
                CrashReporter.logException(e)
              }
            }
          }
        }.padding(horizontal = 10.dp, vertical = 6.dp),
        tint = if (pagerState.currentPage > monthIndex) Color.Magenta
        else BrandColors.mutedText
      )
      Spacer(Modifier.width(18.dp))
      Icon(
        painter = painterResource(id = R.drawable.ic_chevron_right),
        contentDescription = "Next Month",
        modifier = Modifier.clickable {
          scope.launch {
            // Forward moves stop at the last page, pageCount - 1; the tint uses the same test, so
            // the arrow looks inactive there.
            if (pagerState.currentPage < (pagerState.pageCount - 1)) {
              try {
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
              } catch (e: Exception) {
                CrashReporter.logException(e)
              }
            }
          }
        }.padding(horizontal = 10.dp, vertical = 6.dp),
        tint = if (pagerState.currentPage < (pagerState.pageCount - 1)) Color.Magenta
        else BrandColors.mutedText
      )
    }
  }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun DateRangePickerImpl(
  state: DateRangePickerState,
  uiState: DateRangeMessage? = null
) {
  // Page index of the month holding the start date.
  val startMonth = remember {
    (state.startDates.value.year - state.yearRange.first) * 12 +
      state.startDates.value.monthOfYear - 1
  }

  // The pager opens on startMonth. Example: a start date in March two years after yearRange.first
  // gives 2 * 12 + 3 - 1 = 26.
  val pagerState = rememberPagerState(startMonth)
  Column {
    uiState?.let { CalendarHeader(it) }
    // There is one page per month of every year in yearRange, both ends included, so a three-year
    // range gives 36 pages.
    HorizontalPager(
      count = (state.yearRange.last - state.yearRange.first + 1) * 12,
      state = pagerState,
      verticalAlignment = Alignment.Top,
    ) { year ->
      val month = remember {
        // This reverses the startMonth formula: page 26 gives year yearRange.first + 2, month 26 %
        // 12 + 1 = 3, and day 1.
        LocalDate(
          state.yearRange.first + year / 12, year % 12 + 1,
          1
        )
      }
      Column {
        // startMonth is passed as monthIndex, so the back arrow cannot go earlier than the month
        // of the start date as it was when first remembered.
        CalendarViewHeader(month, pagerState, startMonth)
        Spacer(Modifier.height(4.dp))
        CalendarView(month, state, Modifier.testTag("DateRangePickerImpl." + month.monthOfYear))
      }
    }
  }
}

@Composable
private fun DayOfWeekHeader() {
  Row(
    modifier = Modifier.padding(bottom = 10.dp).fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Each label gets equal weight, so the row splits into as many equal columns as dayNames
    // holds. computeMonthLayout puts Sunday in the first column, so the names must start at Sunday
    // for the headings to match the grid.
    DateRangePickerState.dayNames.forEach {
      Box(
        modifier = Modifier.weight(1f, fill = true),
        contentAlignment = Alignment.Center
      ) {
        Text(
          text = it,
          modifier = Modifier.wrapContentSize(Alignment.Center),
          color = BrandColors.weekdayText,
          style = TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 18.sp
          )
        )
      }
    }
  }
}
