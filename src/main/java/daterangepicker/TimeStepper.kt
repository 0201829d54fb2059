/*
 * Draws a time control: a minus icon, a tappable rounded box showing the formatted time, and a
 * plus icon. Tapping an icon calls nudge with -15 or 15, so the caller decides how to shift its
 * time. Tapping the box calls timeClick instead. Neither function keeps state, so the shown time
 * changes only when the caller passes new values.
 */
package daterangepicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.carcard.DrawableIds
import app.theme.BrandColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

@Composable
fun TimeBox(
    timeText: String,
    textColor: Color = Color.Unspecified,
    timeClick: () -> Unit
) {
    // Fixed 128 by 36 dp; clip comes before clickable and background, so both the touch feedback
    // and the fill keep the rounded corners.
    Box(
        modifier = Modifier
            .size(128.dp, 36.dp)
            .clip(RoundedCornerShape(6.dp))
            .clickable { timeClick() }
            .background(BrandColors.colorF),
        contentAlignment = Alignment.Center) {
        bodyNormal(
            text = timeText, style = TextStyle.Default,
            color = textColor
        )
    }
}

@Composable
fun TimeStepper(
    timeOrNow: TimeOption,
    text: String?,
    nudge: (Int) -> Unit,
    timeClick: () -> Unit
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty contentDescription gives this icon no spoken label.
        Image(
            modifier = Modifier.clickable { nudge(-15) },
            painter = painterResource(DrawableIds.minus), contentDescription = ""
        )
        Spacer(modifier = Modifier.width(8.dp))

        // No textColor is passed, so the Unspecified default applies; formatTime receives text
        // even when it is null.
        TimeBox(
            timeText = timeOrNow.formatTime(text),
            timeClick = timeClick
        )

        Spacer(modifier = Modifier.width(8.dp))
        Image(
            modifier = Modifier.clickable { nudge(15) },
            painter = painterResource(DrawableIds.plus), contentDescription = ""
        )

    }
}
