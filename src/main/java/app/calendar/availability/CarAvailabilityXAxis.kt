/*
 * Draws the color legend above the per-car calendar: each label's string resource is resolved and
 * shown as a small rounded color swatch followed by a one-line caption, in list order from left to
 * right. An outer Row fills the available width and scrolls horizontally so a long list stays
 * reachable, while an inner Row holds the items with fixed gaps.
 */
package app.calendar.availability

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.autocomplete.detailCaption
import app.theme.BrandColors

/**
 * 차량 별 달력 X축인 블록이 색상 순서를 보여주기 위한 헤더 구성 컴포저블
 *
 * @param [items] 나열 할 X축 아이템
 */
@Composable
fun CarAvailabilityXAxis(
    items: List<CalendarBlockXAxisLabel>,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Absolute spacing keeps a 16dp gap and left-to-right order even in right-to-left layouts;
        // an empty list leaves this row empty.
        Row(
            horizontalArrangement = Arrangement.Absolute.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            items.forEach { item ->
                CarAvailabilityXAxisItem(stringResource(item.nameId), item.color)
            }
        }
    }
}

/** 차량 별 달력 X축의 아이템 구성 컴포저블 */
@Composable
fun CarAvailabilityXAxisItem(
    text: String,
    color: Color
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The swatch is 18 by 14dp with 4dp rounded corners, filled with the item's block color.
        Box(
            modifier = Modifier
                .width(18.dp)
                .height(14.dp)
                .background(color, RoundedCornerShape(4.dp))
        )
        // The caption sits 8dp after the swatch in the shared legend text color, limited to one
        // line and cut with an ellipsis.
        detailCaption(
            text,
            Modifier.padding(start = 8.dp),
            BrandColors.legendTextColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
