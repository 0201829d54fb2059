/*
 * Shows a simple title and message dialog with an OK button that dismisses it. onCreateView
 * inflates the layout and clears the window background and title bar. onStart widens the window to
 * six-sevenths of the screen. onViewCreated binds the views and fills their texts from arguments.
 * A view is made visible only when its key exists; otherwise it keeps the layout's visibility.
 */
package dialogs

import android.graphics.Color
import com.raltatia.android.R
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class MessageDialogFragment : DialogFragment() {
    private lateinit var textTitle: TextView
    private lateinit var textMessage: TextView
    private lateinit var okButton: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.message_dialog, container, false)
        // The dialog is null when the fragment is not shown as a dialog, and then the window
        // styling is skipped.
        dialog?.let { dialog ->
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

        return rootView

    }

    override fun onStart() {
        super.onStart()
        val widthInPixels: Int = resources.displayMetrics.widthPixels
        // Example: a 1080 px wide screen gives 1080 * 6 / 7 = 925 px with integer division, and
        // the height wraps the content.
        dialog?.let { it.window?.apply { setLayout(widthInPixels * 6 / 7, WindowManager.LayoutParams.WRAP_CONTENT) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textTitle = view.findViewById(R.id.text_title)
        textMessage = view.findViewById(R.id.text_message)
        okButton = view.findViewById(R.id.ok_button)

        okButton.setOnClickListener { dismiss() }

        arguments?.apply {
            if (containsKey(TITLE_KEY)) {
                textTitle.visibility = View.VISIBLE
                textTitle.text = getString(TITLE_KEY)
            }
            if (containsKey(MESSAGE_KEY)) {
                textMessage.visibility = View.VISIBLE
                textMessage.text = getString(MESSAGE_KEY)
            }
        }

    }

    companion object MessageDialogFactory {
        const val MESSAGE_KEY = "MESSAGE_KEY"
        const val TITLE_KEY = "TITLE_KEY"

    /**
     * Only the message is set, under the same string as MESSAGE_KEY, so the title keeps the
     * layout's visibility.
     */
    fun newInstance (error: String) = MessageDialogFragment().apply {
        val bundle = Bundle()
        bundle.putString("MESSAGE_KEY", error)
        arguments = bundle
    }

    }
}
