/*
 * Builds Snackbars on a view from a string resource or from plain text, with an optional action.
 * Chainable setters resolve colour resources through the snackbar's own context.
 */
package app.ext

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

@MainThread
fun Snackbar.setBackgroundColorRes(@ColorRes bgColorId: Int): Snackbar {
    setBackgroundTint(ContextCompat.getColor(context, bgColorId))
    return this
}

@MainThread
fun Snackbar.setTextColorRes(@ColorRes textColorId: Int): Snackbar {
    setTextColor(ContextCompat.getColor(context, textColorId))
    return this
}

/**
 * The action is attached only when actionTextRes is non-null; otherwise the action lambda is never
 * invoked.
 */
fun View.makeSnackbarWithRes(
    @StringRes textRes: Int,
    length: SnackbarLength,
    @StringRes actionTextRes: Int?,
    action: ((View) -> Unit),
): Snackbar {
    // make searches up from this view for a suitable parent and throws if none is found.
    // length.value supplies the matching duration constant.
    return Snackbar.make(this, textRes, length.value)
        .apply {
            actionTextRes?.let {
                setAction(it) { view: View -> action(view) }
            }
        }
}

/**
 * Works the same way with plain text; a null actionText produces a snackbar with no action button.
 */
fun View.makeSnackbarWithText(
    text: CharSequence,
    length: SnackbarLength,
    actionText: CharSequence?,
    action: ((View) -> Unit),
): Snackbar {
    return Snackbar.make(this, text, length.value)
        .apply {
            actionText?.let {
                setAction(it) { view: View -> action(view) }
            }
        }
}
