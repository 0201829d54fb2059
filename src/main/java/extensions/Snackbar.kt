package extensions

import android.view.View
import androidx.annotation.StringRes
import app.ext.SnackbarLength
import app.ext.makeSnackbarWithRes
import app.ext.makeSnackbarWithText
import com.google.android.material.snackbar.Snackbar

/**
 * Builds (does not show) a snackbar on [container] with either [text] or [textId], and an action
 * button when [actionText] or [actionTextId] is given.
 */
fun makeSnackbar(
    container: View,
    text: CharSequence? = null,
    @StringRes textId: Int = 0,
    duration: SnackbarLength,
    actionText: CharSequence? = null,
    @StringRes actionTextId: Int? = null,
    actionListener: (View) -> Unit = {},
): Snackbar =
    if (text != null) {
        container.makeSnackbarWithText(text, duration, actionText, actionListener)
    } else {
        container.makeSnackbarWithRes(textId, duration, actionTextId, actionListener)
    }
