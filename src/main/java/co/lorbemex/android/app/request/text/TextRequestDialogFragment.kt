/*
 * Shows a dialog in which the user types a text and forwards edits, submission and cancellation to
 * a TextRequestPresenter built in onCreate. onCreate must run before onCreateDialog, which reads
 * the presenter's textRequest title and description and wires the cancel button, the text watcher
 * and the send button to it. The presenter then drives the dialog back through the FormView
 * methods, for example showing a length counter, toggling the send button, broadcasting errors and
 * dismissing. View references are kept in nullable fields that onDestroyView clears, so the
 * callbacks that use !! require the dialog's views to still exist.
 */
package co.lorbemex.android.app.request.text

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.Keep
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.FormPresenter
import co.lorbemex.android.FormView
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SmartActionsFactory
import co.lorbemex.android.TextRequestPresenter
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Dialog that asks the user for a text and hands it to the text request presenter
 */
class TextRequestDialogFragment @Keep constructor() : BaseDialogFragment(), FormView {

    /**
     * Assigned in onCreate, so reading it earlier throws. It is typed as FormPresenter but cast to
     * TextRequestPresenter at every use, so any other FormPresenter assigned here makes those
     * casts fail.
     */
    lateinit var textRequestPresenter: FormPresenter

    var headerTextView: TextView? = null

    var templateTextView: EditText? = null

    var lengthWarningView: TextView? = null

    var sendView: FancyButton? = null

    /**
     * Passed to the presenter and also copied into every error broadcast sent by showError.
     */
    var chatChannelSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give false.
        chatChannelSelected =
            arguments?.getBoolean("TextRequestDialogFragmentKey", false) ?: false
        textRequestPresenter =
            TextRequestPresenter(
                LocalRepository.getInstance(context, AppConfig.INSTANCE),
                ServiceLocator.createMainComponent(context),
                SmartActionsFactory,
                this,
                chatChannelSelected = chatChannelSelected
            )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The title falls back to the ujet_text_title string when it is null or empty, as handled
        // in the assignment below.
        val title = (textRequestPresenter as TextRequestPresenter).textRequest.title

        val builder = createRouter()
        builder.contentHeight = R.layout.ujet_dialog_request_text
        builder.title = if (TextUtils.isEmpty(title)) context!!.getString(R.string.ujet_text_title) else title
        builder.contentType = -2
        builder.gravity = Gravity.CENTER

        // The message area is hidden, and all later views are looked up by id inside this dialog's
        // own content layout.
        val dialog = builder.setMessageVisible(false).createDialog()

        // Cancel button
        val cancelButton = dialog.findViewById<FancyButton>(R.id.cancel_button)
        UjetUtils.styleSecondaryButton(presenter, cancelButton)
        // Cancelling goes through the presenter rather than dismissing here, and close() makes the
        // same call.
        cancelButton.setOnClickListener {
            (textRequestPresenter as TextRequestPresenter).cancel(true)
        }

        // Header
        val headerTextView =
            dialog.findViewById<TextView>(R.id.description)
        this.headerTextView = headerTextView
        val description = (textRequestPresenter as TextRequestPresenter).textRequest.description

        // TextUtils.isEmpty is true for both null and "", so either one hides the header.
        if (TextUtils.isEmpty(description)) {
            headerTextView.visibility = View.GONE
        } else {
            headerTextView.visibility = View.VISIBLE
            UjetUtils.applyTypeface(presenter, headerTextView)
            headerTextView.setTextColor(presenter.textColor())
            headerTextView.text = description
        }

        // Setup and style template text box
        val templateTextView =
            dialog.findViewById<EditText>(R.id.text_request)
        this.templateTextView = templateTextView
        UjetUtils.styleEditText(presenter, templateTextView)

        // Setup and style warning text box
        val lengthWarningView =
            dialog.findViewById<TextView>(R.id.max_length_warning)
        this.lengthWarningView = lengthWarningView
        lengthWarningView.setTextColor(presenter.warningTextColor())
        // Hidden until setProgress shows the counter.
        lengthWarningView.visibility = View.GONE

        // Edit text change listener
        templateTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Every keystroke passes the whole current text, not just the changed range, to the
            // presenter.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                (textRequestPresenter as TextRequestPresenter).textChanged(
                    charSequence.toString()
                )
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // Send Button
        val sendView =
            dialog.findViewById<FancyButton>(R.id.send)
        this.sendView = sendView
        UjetUtils.stylePrimaryButton(presenter, sendView)
        // Starts disabled, and only setLoading changes this state afterwards.
        sendView.isEnabled = false
        sendView.setOnClickListener { (textRequestPresenter as TextRequestPresenter).submit() }

        return dialog
    }

    /**
     * Dropping the view references after the view is gone means any later presenter callback that
     * uses !! on them throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        templateTextView = null
        lengthWarningView = null
        headerTextView = null
        sendView = null
    }

    /**
     * Runs on each resume, so start can be called more than once for the same dialog.
     */
    override fun onResume() {
        super.onResume()

        (textRequestPresenter as TextRequestPresenter).start()
    }

    // -- View Implementation ---

    override fun close() {
        (textRequestPresenter as TextRequestPresenter).cancel(true)
    }

    /**
     * The view counts as enabled only while the fragment is attached to an activity.
     */
    override fun isEnabled(): Boolean {
        return isAdded
    }

    override fun setLoading(isLoading: Boolean) {
        sendView!!.isEnabled = isLoading
    }

    override fun showError(message: String) {
        // With no activity, the message is silently dropped.
        val context = activity ?: return
        val errorIntent = Intent("co.lorbemex.broadcast.smart_action.text")
        errorIntent.putExtra("text", message)
        errorIntent.putExtra("chatChannelSelected", chatChannelSelected)
        // LocalBroadcastManager delivers the intent only to receivers registered in this app
        // process.
        val broadcastSender = LocalBroadcastManager.getInstance(context)
        broadcastSender.sendBroadcast(errorIntent)
    }

    override fun showForm() {
        dismiss()
    }

    override fun showRetry() {
        // Only hides the length warning and does nothing else.
        lengthWarningView!!.visibility = View.GONE
    }

    override fun showWarning(message: String) {
        // Replacing the text fires the TextWatcher, so the presenter receives this message through
        // textChanged.
        templateTextView!!.setText(message)
    }

    override fun setProgress(currentLength: Int, maxLength: Int) {
        // Both numbers are passed as strings, so for example 120 and 150 are filled into the
        // ujet_text_limit template before the warning becomes visible.
        val warningText =
            String.format(getString(R.string.ujet_text_limit), currentLength.toString(), maxLength.toString())
        lengthWarningView!!.text = warningText
        lengthWarningView!!.visibility = View.VISIBLE
    }
}
