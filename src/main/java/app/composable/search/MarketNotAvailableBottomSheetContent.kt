/*
 * Builds the content of a bottom sheet saying a market is not available: an image, a title, a
 * centred message and a full-width button, stacked in one centred white column. Text is passed as
 * string resource ids to the aliased autocomplete helpers, and the button click handed in by the
 * caller is the sheet's only behaviour.
 */
package app.composable.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal as bodyNormalRes
import app.autocomplete.primaryButtonRes
import app.autocomplete.titleNormal as titleNormalRes
import com.raltatia.android.R

/**
 * The default onClick does nothing, so the sheet can be shown without wiring any action to its
 * button.
 */
@Composable
fun MarketNotAvailableBottomSheetContent(onClick: () -> Unit = {}) {
    // Clipping comes before background so the white fill stays inside the rounded top corners; the
    // 20dp horizontal padding applies to every child.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .background(Color.White)
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.error_image),
            contentDescription = "error image",
            modifier = Modifier.padding(top = 30.dp, bottom = 20.dp)
        )
        titleNormalRes(
            text = R.string.market_not_available_title,
            modifier = Modifier.padding(bottom = 12.dp)
        )
        bodyNormalRes(
            text = R.string.market_not_available_message,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
            textAlign = TextAlign.Center
        )
        primaryButtonRes(
            textRes = R.string.market_not_available_button,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            onClick = onClick
        )
    }
}
