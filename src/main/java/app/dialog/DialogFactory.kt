/*
 * Turns a DialogConfig into a DialogFragment ready to show. Okay configs become a
 * MessageDialogFragment and Bottom configs become a fragment built with TrackedActivity.Builder.
 * Any other config gives null. Each path first copies config fields into a builder and then sets
 * the remaining properties on the built instance.
 */
package app.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.TrackedActivity

object DialogFactory {
    /**
     * Callers must handle the null result. targetFragment is read only on the Okay path, and a
     * Bottom dialog ignores it.
     */
    fun create(dialogConfig: DialogConfig, targetFragment: Fragment? = null): DialogFragment? {
        return when (dialogConfig) {
            is DialogConfig.Okay -> {
                createOkayDialog(dialogConfig, targetFragment)
            }
            is DialogConfig.Bottom -> {
                createBottomSheet(dialogConfig)
            }
            else -> {
                null
            }
        }
    }

    private fun createBottomSheet(bottomConfig: DialogConfig.Bottom): DialogFragment {
        val dlg = TrackedActivity.Builder()
            .setTitleId(bottomConfig.titleId)
            .setMessageId(bottomConfig.msgId)
            .setOkayId(bottomConfig.buttonTextId)
            .setCloseButtonEnabled(false)
            .build()
        // The click handler is attached to the built instance, not through the builder, so it
        // comes after build().
        dlg.updateDismissAction(bottomConfig.onClick)

        return dlg
    }

    private fun createOkayDialog(
        okayConfig: DialogConfig.Okay,
        targetFragment: Fragment?
    ): DialogFragment {
        val dlg = MessageDialogFragment.Builder()
            .setIconId(okayConfig.iconId)
            .setHasOkayButton(okayConfig.hasOkayButton)
            .setAutoDismiss(okayConfig.autoDismiss)
            .setMessageId(okayConfig.msgId)
            .build()

        // With no target fragment, the dialog is left without one.
        if (targetFragment != null) {
            dlg.setTargetFragment(targetFragment, 1012)
        }

        // These are set on the instance after build. retainInstance keeps the same fragment object
        // through configuration changes such as rotation.
        dlg.isCancelable = okayConfig.isCancelable
        dlg.retainInstance = true

        return dlg
    }
}
