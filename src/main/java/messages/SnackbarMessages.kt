package messages

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Error messages shown at the bottom of a screen.
 */
object SnackbarMessages {
    /**
     * Shows [message] in a long snackbar on [view]; [activity] is the screen the view belongs to
     * (nothing is shown once it is finishing).
     */
    fun showError(activity: Activity?, view: View, message: String) {
        if (activity?.isFinishing == true) return
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }
}
