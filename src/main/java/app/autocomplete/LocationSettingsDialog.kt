package app.autocomplete

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

@Composable
fun LocationSettingsDialog(
    onSettingsClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Unlike the permission dialog, this one has no title. Cancel calls onCancelClick, and a back
    // press or an outside tap calls onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onSettingsClick) {
                Text(Res.string.go_to_settings.localized())
            }
        },
        dismissButton = {
            TextButton(onClick = onCancelClick) {
                Text(Res.string.cancel.localized())
            }
        },
        text = {
            Text(Res.string.please_turn_on_location.localized())
        }
    )
}
