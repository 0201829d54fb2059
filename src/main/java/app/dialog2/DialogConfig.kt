/*
 * Describes, as plain data, which dialog to show with what inputs and callbacks; each sealed
 * subclass fixes its own tag, and DialogConfigMapper turns a config into a fragment.
 */
package app.dialog2

import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import layout.BlockCalendarDialogFragment

sealed class DialogConfig(
    val tag: String
) {

    data class BlockCalendar(
        val dialogMode: BlockCalendarDialogFragment.DialogMode,
        val upcomingEvent: ScheduleEvent?,
        val onBlockTimeClick: (String, String) -> Unit,
        val onCancelClick: () -> Unit
    ): DialogConfig("Block calendar prompt")

    data class ActiveTripWarning(
        val commandType: String,
        val onOkayClick: (String) -> Unit = {}
    ): DialogConfig("Rented out")
}
