/*
 * Shows the fee schedule in a full-width, rounded dialog whose body is a web-view content
 * composable with a title. Nothing is composed while show is false, and the dialog never changes
 * show itself, so the caller must turn it off in onDismiss.
 */
package app.checkout.screens

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.layout.fillMaxWidth
import com.raltatia.android.R
import androidx.compose.foundation.shape.RoundedCornerShape
import app.autocomplete.OkWebViewContent as okWebViewContent

@Composable
fun FeeScheduleDialog(
    show: Boolean,
    onDismiss: () -> Unit = {}
) {
    // Remembered before the if, so its value outlives show being toggled while this composable
    // stays composed; it starts false.
    val readReceipt = remember { mutableStateOf(false) }
    if (show) {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
            ) {
                okWebViewContent(
                    readReceipt,
                    onDismiss,
                    stringResource(R.string.fee_schedule_title)
                )
            }
        }
    }
}
