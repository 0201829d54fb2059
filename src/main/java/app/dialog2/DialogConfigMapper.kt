/*
 * Turns a DialogConfig into a ready DialogFragment, picking the builder by subtype and wrapping
 * the config's callbacks in that fragment's listener interface. Because DialogConfig is sealed,
 * the when in create must cover every subclass, so a new config type will not compile until a
 * builder is added here.
 */
package app.dialog2

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.raltatia.activity.ActionDialog
import com.raltatia.android.R
import layout.BlockCalendarDialogFragment

object DialogConfigMapper {

    fun create(dialogConfig: DialogConfig): DialogFragment {
        return when (dialogConfig) {
            is DialogConfig.BlockCalendar -> createBlockCalendar(dialogConfig)
            is DialogConfig.ActiveTripWarning -> createActiveTripWarning(dialogConfig)
        }
    }

    private fun createActiveTripWarning(config: DialogConfig.ActiveTripWarning): DialogFragment {
        return ActionDialog.ConfirmDialogBuilder
            .newInstance(
                R.string.warning,
                R.string.warning_currently_rented,
                listener = object : ActionDialog.ActionDialogListener {
                    // Confirm hands back the command type stored in the config, so the caller
                    // learns which command the warning was about; cancel does nothing.
                    override fun onConfirmClick(tag: String?, bundle: Bundle?) {
                        config.onOkayClick(config.commandType)
                    }

                    override fun onCancelClick(tag: String?, bundle: Bundle?) {}
                }
            )
            .apply {
                // Nothing is written if the built dialog has no arguments bundle.
                arguments?.putBoolean(
                    "shouldLinkify", false
                )
            }
    }

    private fun createBlockCalendar(config: DialogConfig.BlockCalendar): DialogFragment {
        return BlockCalendarDialogFragment.newInstance(
            mode = config.dialogMode,
            upcomingEvent = config.upcomingEvent,
            listener = object : BlockCalendarDialogFragment.Listener {
                override fun onSkipped() {
                    config.onCancelClick.invoke()
                }

                override fun onBlocked(args: Bundle) {
                    val startBlockTime = args?.getString("startBlockTime")
                    val endBlockTime = args?.getString("endBlockTime")
                    // The block callback fires only when both times are present; otherwise the
                    // result is dropped and neither callback runs.
                    if (startBlockTime != null &&
                        endBlockTime != null) {
                        config.onBlockTimeClick.invoke(
                            startBlockTime,
                            endBlockTime
                        )
                    }
                }
            }
        )
    }
}
