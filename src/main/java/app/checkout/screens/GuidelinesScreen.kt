/*
 * Builds a guidelines screen: a scrolling block with an image, title, description, one policy row
 * per feature item and a footer with two policy links, placed above a fixed confirm button. The
 * outer column fills the screen and gives the scrolling block all height the divider and button
 * leave free, so only the content scrolls and the button stays in view. Each callback goes
 * straight to one control, and no state is kept here beyond the scroll position. The close icon is
 * emitted after the column, as a sibling, so its placement depends on the layout the caller puts
 * this screen in.
 */
package app.checkout.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.primaryButton
import app.autocomplete.titleLarge
import app.checkout.model.CarFeatureItem
import app.autocomplete.divider
import checkout.rpm.components.CarPolicy
import checkout.rpm.components.PoliciesFooter as GuidelinesFooter
import app.carcard.DrawableIds
import app.carcard.IconResources

@Composable
fun GuidelinesScreen(
    list: List<CarFeatureItem>?,
    onConfirmClick: () -> Unit,
    onGuestPolicyClick: () -> Unit,
    onCancellationPolicyClick: () -> Unit,
    onCloseUnconfirmed: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Padding comes before verticalScroll, so the 20dp side margins stay fixed while the
        // content inside them scrolls.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(horizontal = 20.dp)
                    .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title string is reused as this image's content description.
            Image(
                painter = painterResource(DrawableIds.guidelinesImage),
                contentDescription = stringResource(IconResources.guidelinesTitle),
                modifier = Modifier.padding(start = 20.dp, top = 67.dp, end = 20.dp, bottom = 40.dp),
            )
            titleLarge(text = stringResource(IconResources.guidelinesTitle))
            Spacer(modifier = Modifier.height(16.dp))
            bodyNormal(text = stringResource(IconResources.guidelinesDescription))
            Spacer(modifier = Modifier.height(24.dp))
            // A null or empty list draws no rows, and each row is followed by a divider, including
            // the last one.
            list?.forEach { item ->
                CarPolicy(item)
                divider()
            }
            Spacer(modifier = Modifier.height(24.dp))
            GuidelinesFooter(
                onGuestPolicyClick = onGuestPolicyClick,
                onCancellationPolicyClick = onCancellationPolicyClick,
            )
        }
        divider()
        // The three padding calls add up to 20dp on each side and 16dp above and below the button.
        primaryButton(
            stringResource(IconResources.guidelinesConfirm),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 16.dp)
                    .padding(top = 16.dp),
            onClick = onConfirmClick,
        )
    }
    // Padding is applied before clickable, so the 25dp margin around the icon is not part of the
    // touch area.
    Image(
        painterResource(DrawableIds.closeIcon), "close",
        modifier =
            Modifier
                .padding(25.dp)
                .clickable { onCloseUnconfirmed() }
                .testTag("MapFloatingInfoExpanded.close"),
    )
}
