/*
 * Lays out the body of the checkout abandonment sheet as a centred column with a title, a
 * description and two buttons. The primary button runs the continue callback, and the full-width
 * text button runs the close callback. The caller supplies both callbacks, so it decides what each
 * button does, including whether the sheet closes.
 */
package checkout.rpm.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.BodyNormal
import app.autocomplete.primaryButtonRes
import app.autocomplete.textButtonRes
import app.autocomplete.TitleNormal
import ui.theme.Dimens
import com.raltatia.android.R

@Composable
fun CheckoutAbandonmentBottomSheetContent(
    continueButtonClicked: () -> Unit,
    closeButtonClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TitleNormal(
            text = R.string.checkout_abandonment_title_line,
            modifier = Modifier.padding(
                start = 20.dp,
                end = 20.dp,
                bottom = 16.dp
            )
        )
        BodyNormal(
            text = R.string.checkout_abandonment_description_line,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
        )
        // The two padding calls stack: screen padding on both sides first, then extra space above
        // and below that separates this button from the description and the cancel button.
        primaryButtonRes(
            textRes = R.string.checkout_abandonment_sell_your_car_btn,
            modifier = Modifier
                .padding(horizontal = Dimens.screenPadding)
                .padding(top = Dimens.contentPadding, bottom = 8.dp),
            onClick = { continueButtonClicked() }
        )
        // Padding comes before fillMaxWidth, so the button fills the width that is left after the
        // screen padding on each side.
        textButtonRes(
            textRes = R.string.checkout_abandonment_cancel_btn,
            modifier = Modifier
                .padding(start = Dimens.screenPadding, end = Dimens.screenPadding, bottom = Dimens.contentPadding)
                .fillMaxWidth(),
            onClick = { closeButtonClicked() }
        )
    }
}
