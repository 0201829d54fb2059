/*
 * Builds the per-car calendar's time axis as a column of fixed-size hour rows for the current day,
 * computed from the clock each time it composes, with text on only some rows.
 */
package app.calendar.availability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.labelRegular
import app.theme.BrandColors
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * 차량 별 달력 Y축인 시간 흐름을 보여주기 위한 헤더 구성 컴포저블
 */
@Composable
fun CarAvailabilityYAxis() {
    val dt = DateTime.now()
    var curr = dt.withTimeAtStartOfDay()
    // Both bounds are midnights, and the loop below includes the upper one, so a 24-hour day
    // yields 25 rows, from 0:00 today to 0:00 tomorrow.
    val lastHour = dt.plusDays(1).withTimeAtStartOfDay()
    Column(
        modifier = Modifier.padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        while (curr.isBefore(lastHour) || curr == lastHour) {
            CarAvailabilityYAxisItem(curr)
            curr = curr.plusHours(1)
        }
    }
}

/** 차량 별 달력 Y축의 아이템 구성 컴포저블 */
@Composable
fun CarAvailabilityYAxisItem(time: DateTime) {
    val fmt = DateTimeFormat.forPattern("h aa")
    Column(
        modifier = Modifier
            .padding(start = 8.dp)
            .height(17.dp)
            .width(42.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only even hours other than midnight get text, so 14:00 prints as 2 with the AM/PM
        // marker; odd hours and both midnights render an empty label that still fills its 17dp
        // row.
        val text = if (time.hourOfDay % 2 == 0 && time.hourOfDay != 24 && time.hourOfDay != 0) {
            fmt.print(time)
        } else ""
        labelRegular(text, color = BrandColors.hourLabelTextColor)
    }
}
