/*
 * Shows an alert dialog built from fragment arguments. The factories put an icon, title, message,
 * button text and cancel flag into a Bundle. onCreateDialog reads back whichever keys are present
 * and hides the views whose key is missing. A button press sends the fragment's tag to an
 * AlertDialogViewModel shared at activity scope, so the host can tell which dialog was answered,
 * and then dismisses the dialog. Without arguments the dialog cannot be built.
 */
package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import ext.setOnClick

class AlertDialogFragment : DialogFragment() {
    /**
     * Scoped to the activity, so the activity and every dialog it shows share one instance and one
     * tag stream.
     */
    private val viewModel: AlertDialogViewModel by activityViewModels()
    private var dismissAction: (() -> Unit)? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return arguments?.let {
            AlertDialog.Builder(activity).apply {
                setView(LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null).apply {
                    // Without an icon key the image view keeps whatever the layout gives it.
                    if (it.containsKey(ARGS_ICON_RESOURCE)) findViewById<ImageView>(R.id.icon).setImageResource(it.getInt(ARGS_ICON_RESOURCE))
                    if (it.containsKey(ARGS_TITLE_TEXT)) findViewById<TextView>(R.id.text_title).apply {
                        visibility = View.VISIBLE
                        text = it.getString(ARGS_TITLE_TEXT)
                    } else findViewById<TextView>(R.id.text_title).visibility = View.GONE
                    if (it.containsKey(ARGS_DESCRIPTION_TEXT)) findViewById<TextView>(R.id.text_message).apply {
                        visibility = View.VISIBLE
                        text = it.getString(ARGS_DESCRIPTION_TEXT)
                    } else findViewById<TextView>(R.id.text_message).visibility = View.GONE
                    if (it.containsKey(ARGS_BUTTON_TEXT)) findViewById<AppCompatButton>(R.id.ok_button).apply {
                        visibility = View.VISIBLE
                        text = it.getString(ARGS_BUTTON_TEXT)
                        setOnClick {
                            // A dialog shown without a tag dismisses without notifying the view
                            // model.
                            this@AlertDialogFragment.tag?.let(viewModel::onButtonClick)
                            // The state-loss variant lets dismissal go ahead even if the host has
                            // already saved its state.
                            dismissAllowingStateLoss()
                        }
                    } else findViewById<AppCompatButton>(R.id.ok_button).visibility = View.GONE
                    // Sets the fragment-level cancel flag from arguments and defaults to false
                    // when the key is absent, as with newInstanceWithIcon.
                    isCancelable = if (it.containsKey(ARGS_IS_CANCELABLE)) it.getBoolean(ARGS_IS_CANCELABLE) else false
                })
            }.setCancelable(false).create()
        } ?: throw IllegalArgumentException("insufficient args")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissAction = null
    }

    companion object AlertDialogFactory {
        /**
         * The keys are private, so the factories below are the way to fill the arguments.
         */
        private const val ARGS_ICON_RESOURCE = "evtevel.libraries.widgets.AlertDialogFragment.ARGS_ICON_RESOURCE"
        private const val ARGS_DESCRIPTION_TEXT = "evtevel.libraries.widgets.AlertDialogFragment.ARGS_DESCRIPTION_TEXT"
        private const val ARGS_BUTTON_TEXT = "evtevel.libraries.widgets.AlertDialogFragment.ARGS_BUTTON_TEXT"
        private const val ARGS_TITLE_TEXT = "evtevel.libraries.widgets.AlertDialogFragment.ARGS_TITLE_TEXT"
        private const val ARGS_IS_CANCELABLE = "evtevel.libraries.widgets.AlertDialogFragment.ARGS_IS_CANCELABLE"

        /**
         * Leaves out the title and the cancel flag, so the title view is hidden and the dialog
         * cannot be cancelled.
         */
        fun newInstanceWithIcon(message: String, icon: Int, buttonText: String) = AlertDialogFragment().apply {
            arguments = bundleOf(
                ARGS_ICON_RESOURCE to icon,
                ARGS_DESCRIPTION_TEXT to message,
                ARGS_BUTTON_TEXT to buttonText
            )
        }

        /**
         * Sets every key, so all views are shown; isCanceleable defaults to false.
         */
        fun newInstance(
            title: String,
            message: String,
            icon: Int,
            buttonText: String,
            isCanceleable: Boolean = false
        ) = AlertDialogFragment().apply {
            arguments = bundleOf(
                ARGS_TITLE_TEXT to title,
                ARGS_ICON_RESOURCE to icon,
                ARGS_DESCRIPTION_TEXT to message,
                ARGS_BUTTON_TEXT to buttonText,
                ARGS_IS_CANCELABLE to isCanceleable
            )
        }
    }
}
