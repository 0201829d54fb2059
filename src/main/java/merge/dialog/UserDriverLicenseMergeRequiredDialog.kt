/*
 * Wraps the driver-license merge prompt as bottom sheet content. Its email, license text,
 * merge-later flag and both callbacks go unchanged to the composable that draws it.
 */
package merge.dialog

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent

class UserDriverLicenseMergeRequiredDialog(
    private val email: String,
    private val driverLicense: String,
    private val isAllowedMergeLater : Boolean,
    private val onConfirmClick: () -> Unit,
    private val onCloseClick: () -> Unit,
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        UserDriverLicenseMergeRequiredDialogContent(
            email,
            driverLicense,
            isAllowedMergeLater,
            onConfirmClick,
            onCloseClick
        )
    }
}
