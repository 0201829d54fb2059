/*
 * Shows a dialog asking the user to allow location access, with a title and explanatory text taken
 * from string resources. The confirm button runs goToSettings and the dismiss button runs notNow.
 * Tapping outside the dialog or pressing back triggers onDismissRequest instead, so a caller that
 * wants one outcome for all of these must pass the same action to each.
 */
package app.autocomplete

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R

@Composable
fun LocationPermissionDialog(
    goToSettings: () -> Unit,
    notNow: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = goToSettings) {
                Text(stringResource(R.string.go_to_settings))
            }
        },
        dismissButton = {
            TextButton(onClick = notNow) {
                Text(stringResource(R.string.not_now))
            }
        },
        title = {
            Text(stringResource(R.string.allow_app_to_use_your_location))
        },
        text = {
            Text(stringResource(R.string.allow_access_to_your_location_to_book_use_and_return_your_cars_address_data_will_only_be_shared_with_the_owner_when_you_book))
        },
    )
}
