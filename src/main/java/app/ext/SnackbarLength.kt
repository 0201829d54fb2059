/*
 * Typed wrapper around Snackbar's duration constants, passed to the builders in SnackbarExt.
 */
package app.ext

import com.google.android.material.snackbar.Snackbar

enum class SnackbarLength(val value: Int) {
    LONG(Snackbar.LENGTH_LONG),
    SHORT(Snackbar.LENGTH_SHORT),
    INDEFINITE(Snackbar.LENGTH_INDEFINITE),
}
