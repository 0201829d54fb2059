package merge.dialog

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent

/**
 * Same as the driver license dialog minus the license; arguments pass straight to the content
 * function.
 */
class UserEmailMergeRequiredDialog(
    private val email: String,
    private val isAllowedMergeLater: Boolean,
    private val onConfirmClick: () -> Unit,
    private val onCloseClick: () -> Unit,
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        UserEmailMergeRequiredDialogContent(
            email,
            isAllowedMergeLater,
            onConfirmClick,
            onCloseClick
        )
    }
}
