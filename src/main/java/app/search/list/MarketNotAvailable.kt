/*
 * Renders a full-width screen with an error image, a title and centered body text in the middle,
 * and a primary button at the bottom that calls the caller's onClick. The two weighted spacers
 * split the leftover height equally, one above the content and one between the content and the
 * button. This keeps the message block vertically centered while the button stays at the bottom
 * edge.
 */
package app.search.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.primaryButtonRes
import app.autocomplete.titleNormal
import com.raltatia.android.R
import ui.theme.Dimens

@Composable
fun MarketNotAvailableView(onClick: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.screenPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = "error image",
            modifier = Modifier.padding(bottom = 20.dp)
        )
        titleNormal(
            text = R.string.market_not_available_title,
            modifier = Modifier.padding(bottom = 12.dp)
        )
        bodyNormal(
            text = R.string.market_not_available_message,
            modifier = Modifier.padding(horizontal = 20.dp),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.weight(1f))
        // The default onClick is a no-op, so the button does nothing unless the caller passes a
        // handler.
        primaryButtonRes(
            textRes = R.string.market_not_available_button,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp, horizontal = 0.dp),
            onClick = onClick
        )
    }
}
