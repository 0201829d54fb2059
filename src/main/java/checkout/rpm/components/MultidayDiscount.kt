/*
 * Shows a banner telling the user how much a multi-day booking saves, built from an amount and a
 * percent that arrive already formatted. It has the same layout as the message banner: a padded
 * column, a rounded tinted surface, and a row with the discount icon followed by a caption. The
 * message is an English literal rather than a string resource, with the two values interpolated
 * into it.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.carcard.DrawableIds
import app.theme.BrandColors
import ui.theme.Dimens
import ui.theme.Typography
import text.buildBoldText

@Composable
fun MultidayDiscount(amount: String, percent: String) {
    Column(
        modifier = Modifier
            .padding(top = 20.dp, bottom = Dimens.contentPadding)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            color = BrandColors.colorG
        ) {
            Row(
                modifier = Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(DrawableIds.discountIcon),
                    contentDescription = ""
                )

                Spacer(modifier = Modifier.width(12.dp))

                // The amount is inserted as given, and a percent sign is appended after percent,
                // so percent is expected as a bare number. For amount "$30" and percent "15", the
                // bold lead reads "You’re saving $30 (15%)". The <b> span is handed to
                // buildBoldText, whose result is what Text displays.
                Text(
                    text = "<b>You’re saving $amount ($percent%)</b> by booking for more than a day. Save even more money by booking a longer trip."
                        .buildBoldText(),
                    color = BrandColors.colorA,
                    style = Typography.captionSmall
                )
            }
        }
    }
}
