/*
 * Shows a dialog with no title asking the user to turn on location, offering a settings button and
 * a cancel button. Each button and the outside-tap or back dismissal report through their own
 * callback. The dialog holds no state, so the caller must stop showing it after any of them fires.
 */
package app.autocomplete

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R

@Composable
fun LocationSettingsDialog(
    onSettingsClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onSettingsClick) {
                Text(stringResource(R.string.go_to_settings))
            }
        },
        dismissButton = {
            TextButton(onClick = onCancelClick) {
                Text(stringResource(R.string.cancel))
            }
        },
        text = {
            Text(stringResource(R.string.please_turn_on_location))
        }
    )
}
