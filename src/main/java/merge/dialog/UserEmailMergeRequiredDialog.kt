/*
 * Shows a bottom sheet asking the user to merge an account for an email. The class holds the
 * inputs, and RenderContent forwards them to the internal composable below. That composable lays
 * out a padded, scrollable column with a title, a message naming the email, a second message, a
 * button that runs onConfirmClick and a full-width text button that runs onCloseClick.
 */
package merge.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLarge
import app.autocomplete.primaryButtonRes
import app.autocomplete.textButtonRes
import app.autocomplete.titleNormal
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.android.R
import ui.theme.Dimens

class UserEmailMergeRequiredDialog(
    private val email: String,
    private val isAllowedMergeLater: Boolean,
    private val onConfirmClick: () -> Unit,
    private val onCloseClick: () -> Unit,
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        // isAllowedMergeLater goes by position into the parameter named warning.
        UserEmailMergeRequiredDialogContent(
            email,
            isAllowedMergeLater,
            onConfirmClick,
            onCloseClick
        )
    }
}

@Composable
internal fun UserEmailMergeRequiredDialogContent(
    email: String,
    warning: Boolean,
    onConfirmClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // Local alias for Dimens; the screen and content padding below match those of the
    // driver-license dialog.
    val dimens = Dimens

    Column(
        modifier = Modifier
            .padding(
                start = dimens.screenPadding,
                top = dimens.contentPadding,
                end = dimens.screenPadding,
                bottom = dimens.contentPadding,
            )
            .verticalScroll(rememberScrollState())
    ) {
        titleNormal(R.string.title_merge_required)
        // stringResource puts the email into the message's format argument.
        bodyLarge(
            text = stringResource(R.string.message_user_email_merge_required, email),
            modifier = Modifier.padding(top = dimens.contentPadding),
        )

        bodyLarge(
            textRes = R.string.message_merge_or_contact_support,
            modifier = Modifier.padding(top = 20.dp),
        )

        primaryButtonRes(
            textRes = R.string.btn_take_me_to_merge_screen,
            modifier = Modifier.padding(top = 32.dp),
            onClick = onConfirmClick,
        )

        // When warning is true the button reads back, otherwise cancel; either way a click calls
        // onCloseClick.
        textButtonRes(
            textRes = if (warning) R.string.btn_back else R.string.btn_cancel,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            onClick = onCloseClick,
        )
    }
}
