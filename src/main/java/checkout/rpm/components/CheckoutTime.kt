/*
 * Shows a tappable row with a start time and an end time, each under its own label, joined by an
 * arrow and ended by a chevron. CheckoutTime formats both times from BookingTimes in the given
 * time zone and hands them as slot content to CheckoutTimeLayout, which owns the arrangement and
 * click handling. CheckoutTimeDefaults fills both slots with nothing, so only labels and icons
 * appear.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.raltatia.composable.model.search.BookingTimes
import app.autocomplete.bodyNormal as BodyText
import app.autocomplete.labelRegular as LabelText
import org.joda.time.DateTimeZone
import com.raltatia.android.R

@Composable
fun CheckoutTime(
    bookingTimes: BookingTimes,
    timeZone: DateTimeZone,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Formatting runs inside each slot lambda because it reads LocalContext, which is only
    // available during composition; the test tags keep the two otherwise identical texts apart.
    CheckoutTimeLayout(
        startContent = {
            val formattedTime = bookingTimes.formattedStartTime(LocalContext.current, timeZone)
            BodyText(
                formattedTime,
                Modifier
                    .padding(top = 4.dp)
                    .testTag("CheckoutTime.start")
            )
        },
        endContent = {
            val formattedTime = bookingTimes.formattedEndTime(LocalContext.current, timeZone)
            BodyText(
                formattedTime,
                Modifier
                    .padding(top = 4.dp)
                    .testTag("CheckoutTime.end")
            )
        },
        modifier = modifier,
        onClick = onClick
    )
}

@Composable
fun CheckoutTimeLayout(
    startContent: @Composable () -> Unit,
    endContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Padding comes before clickable, so the 20dp top gap lies outside the tap area; the row stays
    // clickable even with the default empty onClick.
    Row(
        modifier = modifier
            .padding(top = 20.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both columns take weight 1f, so after the two images are measured the remaining width is
        // split equally between them.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            LabelText(R.string.bcs_available_until_available_until)
            startContent()
        }
        Image(
            painter = painterResource(id = R.drawable.legacy_arrow_right),
            contentDescription = "Right arrow",
            alignment = Alignment.Center
        )
        // The 20dp start padding is taken from inside this column's half, not added to it.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 20.dp)
        ) {
            LabelText(R.string.harp_field_return_by)
            endContent()
        }
        Image(
            painter = painterResource(id = R.drawable.rental_rpm_right_chevron_24_24),
            contentDescription = "Right chevron",
            alignment = Alignment.Center
        )
    }
}

@Composable
fun CheckoutTimeDefaults(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Arguments are positional, so their order must match startContent, endContent, modifier,
    // onClick.
    CheckoutTimeLayout(
        {},
        {},
        modifier,
        onClick
    )
}
