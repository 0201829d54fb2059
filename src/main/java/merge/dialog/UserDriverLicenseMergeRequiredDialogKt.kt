/*
 * Draws the driver-license merge prompt as a padded, scrollable column: a title, a message naming
 * the email, labelled rows for the license and email, a note, a confirm button and a secondary
 * text button. The caller's two callbacks are attached only to the buttons, and the only state
 * held here is the scroll position. isAllowedMergeLater changes only the secondary button's label,
 * not what the button does.
 */
package merge.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLarge
import app.autocomplete.bodyLargeBold
import app.autocomplete.primaryButtonRes
import app.autocomplete.textButtonRes
import app.autocomplete.titleNormal
import app.carcard.IconResources
import ui.theme.Dimens

@Composable
fun UserDriverLicenseMergeRequiredDialogContent(
    email: String,
    driverLicense: String,
    isAllowedMergeLater : Boolean,
    onConfirmClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // Padding comes before verticalScroll, so the padding stays fixed around the area that
    // scrolls.
    Column(
        modifier = Modifier
            .padding(
                start = Dimens.screenPadding,
                top = Dimens.contentPadding,
                end = Dimens.screenPadding,
                bottom = Dimens.contentPadding,
            )
            .verticalScroll(state = rememberScrollState()),
    ) {
        titleNormal(
            header = IconResources.driverLicenseMergeTitle
        )
        // The email fills the format argument of the message resource, so that string needs one
        // placeholder.
        bodyLarge(
            text = stringResource(
                IconResources.driverLicenseMergeMessage,
                email
            ),
            modifier = Modifier
                .padding(top = Dimens.contentPadding)
        )
        // Each row puts a bold label beside its value, 8 dp apart, and a 20 dp gap separates the
        // rows from the message above.
        Row(
            modifier = Modifier
                .padding(top = 20.dp)
        ) {
            bodyLargeBold(
                text = IconResources.driverLicenseLabel
            )
            bodyLarge(
                text = driverLicense,
                modifier = Modifier
                    .padding(start = 8.dp)
            )
        }
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
        ) {
            bodyLargeBold(
                text = IconResources.emailLabel
            )
            bodyLarge(
                text = email,
                modifier = Modifier
                    .padding(start = 8.dp)
            )
        }

        bodyLarge(
            text = IconResources.driverLicenseMergeNote,
            modifier = Modifier
                .padding(
                    top = 20.dp
                )
        )
        // Confirming only calls onConfirmClick; any merge work happens in the caller.
        primaryButtonRes(
            textRes = IconResources.confirmMergeButton,
            modifier = Modifier
                .padding(
                    top = 32.dp
                ),
            onClick = onConfirmClick
        )
        // Both possible labels lead to the same onCloseClick, so choosing merge later or close
        // reaches the caller in the same way.
        textButtonRes(
            textRes = if (isAllowedMergeLater) IconResources.mergeLaterButton else IconResources.closeButton,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            onClick = onCloseClick
        )

    }
}
