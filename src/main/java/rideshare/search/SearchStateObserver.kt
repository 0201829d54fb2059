/*
 * Reacts to unavailability events from the search state, acting only when contentIfNotHandled
 * returns a reason.
 */
package rideshare.search

import android.view.View
import app.common.Event
import com.raltatia.android.R
import filters.UnavailabilityReason
import evtevel.libraries.widgets.InAppNotificationBar

internal class SearchStateObserver(
    private val view: View,
    private val fragment: RideshareMapSearchFragment,
) : (Event<UnavailabilityReason>) -> Unit {
    override fun invoke(value: Event<UnavailabilityReason>) {
        value.contentIfNotHandled?.let { reason ->
            when (reason) {
                UnavailabilityReason.NoCarsAvailable -> {
                    view.findViewById<InAppNotificationBar>(R.id.toast_tip_no_cars).show()
                }
                else -> fragment.showNoCarsSnackbar(reason)
            }
        }
    }
}
