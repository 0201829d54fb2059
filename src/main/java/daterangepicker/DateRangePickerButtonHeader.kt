/*
 * Draws the header of a date range picker: a centred icon, then a row with a Reset button, a title
 * and a Done button, then a thin divider. The caller owns all state. It passes canConfirm and the
 * two click callbacks, and the header only reads them. Both labels share one text style. Only the
 * Done label swaps its colour based on canConfirm, and the Done button's clickability follows the
 * same flag.
 */
package daterangepicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.autocomplete.bodyNormalEmphasized
import ui.theme.Dimens
import com.raltatia.android.R
import app.theme.BrandColors

/**
 * Each default callback is a shared object that does nothing, so the header can be shown without
 * any handlers.
 */
@Composable
fun DateRangePickerButtonHeader(
    canConfirm: Boolean = true,
    onResetClick: () -> Unit = NoOpActionFirst,
    onDoneClick: () -> Unit = NoOpActionSecond,
) {
    Column(
        modifier = Modifier.padding(top = 4.dp),
    ) {
        // The fillMaxWidth modifier together with Center arrangement keeps the icon horizontally
        // centred across the full header width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.header_icon),
                contentDescription = "",
            )
        }
        // This spacer puts an 8dp gap between the icon row and the button row.
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shared by both button labels
            val textStyle = TextStyle(
                color = BrandColors.accent,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Normal,
                lineHeight = 18.sp,
            )
            // The 12dp content padding on every side enlarges the button's touch area around its
            // label.
            TextButton(
                onClick = onResetClick,
                contentPadding = PaddingValues(12.dp),
            ) {
                Text(
                    text = stringResource(R.string.date_range_reset),
                    style = textStyle,
                )
            }

            // Weight 1f gives the title all the width left over after the two buttons are
            // measured. This pushes Reset to the left edge and Done to the right edge, with the
            // title centred between them.
            bodyNormalEmphasized(
                text = R.string.date_range_title,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
            )
            // The Done button is enabled only while canConfirm is true.
            TextButton(
                onClick = onDoneClick,
                enabled = canConfirm,
                contentPadding = PaddingValues(12.dp),
            ) {
                // An explicit color passed to Text overrides textStyle's accent colour, so the
                // label can switch to the disabled colour.
                Text(
                    text = stringResource(R.string.date_range_done),
                    color = if (canConfirm) {
                        BrandColors.accent
                    } else {
                        BrandColors.disabled
                    },
                    style = textStyle,
                )
            }
        }
        // The divider draws a hairline under the whole header.
        Divider(
            color = BrandColors.divider,
            thickness = Dimens.hairlineWidth,
        )
    }
}
