/*
 * Resets the start time picker to the filters' now value, then shows a RedirectionDialog for the
 * redirection's type and date.
 */
package rideshare.search

import app.blockdialog.RedirectionDialog

internal class RedirectionHandler(
    private val fragment: RideshareMapSearchFragment
) : (com.raltatia.activity.search.RedirectionChecker.RedirectionData) -> Unit {
    override fun invoke(redirection: com.raltatia.activity.search.RedirectionChecker.RedirectionData) {
        onRedirection(redirection)
    }

    private fun onRedirection(redirection: com.raltatia.activity.search.RedirectionChecker.RedirectionData) {
        fragment.rideshareSearchFilters.startTimePicker.dateTime =
            fragment.rideshareSearchFilters.now
        val dialog = fragment.redirectionDialog?.dialog
        // The picker reset above always happens, but a new dialog is created only if none exists
        // or the last one is no longer showing, so repeats don't stack.
        if (dialog == null || !dialog.isShowing) {
            fragment.redirectionDialog =
                RedirectionDialog.show(
                    redirection.type,
                    fragment.childFragmentManager,
                    redirection.date,
                )
        }
    }
}
