/*
 * Shows the terms-of-service web page in a modal dialog while showDialog is true, and passes the
 * accept and cancel callbacks to the shared web view content. Dismissing the dialog calls
 * onCancel, the same as the cancel action.
 */
package app.checkout.screens

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape

import app.autocomplete.CancelAcceptWebViewContent

@Composable
internal fun TermsOfServiceDialog(
    showDialog: Boolean,
    onAccept: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    // The state is created outside the showDialog check, so it is kept while the dialog is hidden
    // and shown again. It is passed to the content as isLoading and never changed here.
    val webAccepted = remember { mutableStateOf(false) }
    // The dialog closes only when the caller sets showDialog to false. The callbacks do not hide
    // it on their own.
    if (showDialog) {
        Dialog(
            onDismissRequest = onCancel,
            properties = DialogProperties(
                usePlatformDefaultWidth = true
            )
        ) {
            // With the platform default width, fillMaxWidth fills the dialog's width, not the
            // screen's.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp)
            ) {
                CancelAcceptWebViewContent(
                    isLoading = webAccepted,
                    onAccept = onAccept,
                    onCancel = onCancel,
                    url = "https://legacy.www.carshare.example/terms/terms-of-service?embed=true"
                )
            }
        }
    }
}
