/*
 * Shows the scheduled-call confirmation dialog and lets a ScheduledCallCancelPresenter drive it
 * through the ScheduledCallView callbacks. The dialog opens with a loading message and both
 * buttons invisible. Later the presenter reveals the buttons through setButtonsVisible and
 * replaces the text through showTime. While the fragment is resumed, a local broadcast receiver
 * listens for connect-call events and passes the call id of scheduled calls to the presenter's
 * setProgress. The host activity must implement OnScheduledCallListener, which receives the
 * completion signal from both onScheduledCallDone and completeScheduledCall.
 */
package co.lorbemex.android.app.call.scheduled.call

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallEventType
import co.lorbemex.android.CallType
import co.lorbemex.android.InternalData
import co.lorbemex.android.R
import co.lorbemex.android.ScheduledCallDialogPresenter
import co.lorbemex.android.ScheduledCallCancelPresenter
import co.lorbemex.android.ScheduledCallView
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * A DialogFragment that show a dialog of scheduled call confirmation screen.
 */
class ScheduledCallDialogFragment @Keep constructor() : BaseDialogFragment(), ScheduledCallView {
    private var listener: OnScheduledCallListener? = null
    private var negativeButton: FancyButton? = null
    private var positiveButton: FancyButton? = null
    private var descriptionView: TextView? = null
    private var presenter: ScheduledCallDialogPresenter? = null
    /**
     * Registered only between onResume and onPause, so connect events that arrive while the dialog
     * is paused are not seen.
     */
    private val connectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Events for other call types are ignored, and a missing callId extra is read as 0.
            val callType = CallType.fromLabel(intent.getStringExtra("callType"))
            if (callType == CallType.Scheduled) {
                val callId = intent.getIntExtra("callId", 0)
                presenter?.setProgress(callId)
            }
        }
    }

    /**
     * Dialog listener for scheduled call.
     */
    interface OnScheduledCallListener {
        /**
         * Called when the scheduled call flow is done.
         */
        fun onScheduledCallDone()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Casting here makes a host that lacks the listener fail at attach time with a message
            // naming the activity, instead of failing later when the flow finishes.
            listener = activity as OnScheduledCallListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString()
                    .toString() + " should implement OnScheduledCallListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let { context ->
            val repository = LocalRepository.getInstance(context, AppConfig.INSTANCE)
            // The presenter gets this fragment as its view, together with the LocalRepository
            // instance and the component value.
            presenter = ScheduledCallCancelPresenter(
                context,
                this,
                repository,
                component
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = createRouter()
        builder.contentHeight = R.layout.ujet_dialog_scheduled_call
        val titledBuilder = builder.setMessage(R.string.ujet_scheduled_call_confirm_title)
        titledBuilder.contentType = ViewGroup.LayoutParams.WRAP_CONTENT
        // The builder's own message line is hidden, so the description text view shows the
        // content.
        val fixedBuilder = titledBuilder.setMessageVisible(false)
        fixedBuilder.gravity = Gravity.CENTER

        val dialog = fixedBuilder.createDialog()

        // The centered loading text stays until showTime replaces it.
        descriptionView = dialog.findViewById<TextView>(R.id.schedule_description)
        descriptionView?.let { textView ->
            textView.setTextColor(getPresenter().textColor())
            textView.text = activity?.getString(R.string.ujet_common_loading)
            textView.gravity = Gravity.CENTER
        }

        negativeButton = dialog.findViewById(R.id.buttonNagative)
        negativeButton?.let { button ->
            button.visibility = View.INVISIBLE
            UjetUtils.styleSecondaryButton(getPresenter(), button)
            // The negative button calls the presenter's onStart and the positive one calls onStop.
            // Neither can be tapped until setButtonsVisible(true), because both start invisible.
            button.setOnClickListener {
                presenter?.onStart()
            }
        }

        positiveButton = dialog.findViewById(R.id.buttonPositive)
        positiveButton?.let { button ->
            button.visibility = View.INVISIBLE
            UjetUtils.stylePrimaryButton(getPresenter(), button)
            button.setOnClickListener {
                presenter?.onStop()
            }
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Once these are cleared, later presenter callbacks such as showTime or setButtonsVisible
        // do nothing instead of touching a destroyed view.
        negativeButton = null
        positiveButton = null
        descriptionView = null
    }

    override fun onPause() {
        activity?.let {
            // Pairs with the registration in onResume, so the receiver is not left registered
            // while the fragment is in the background.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(connectReceiver)
            super.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
        activity?.let {
            // Only intents whose action equals the ConnectCall event value reach the receiver.
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(connectReceiver, IntentFilter(CallEventType.ConnectCall.value))
        }
    }

    override fun isEnabled(): Boolean {
        return isAdded()
    }

    override fun close() {
        // With a host activity the whole activity finishes, which takes the dialog with it.
        // Otherwise only the dialog is dismissed.
        if (activity != null) {
            activity?.finish()
        } else {
            dismiss()
        }
    }

    override fun setButtonsVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the buttons' space reserved, so the layout does not
        // shift when they appear.
        negativeButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        positiveButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onScheduledCallDone() {
        listener?.onScheduledCallDone()
    }

    override fun completeScheduledCall() {
        listener?.onScheduledCallDone()
    }

    override fun openTimePicker() {
        // Only a BaseActivity host can open the picker, and any other host makes this a no-op. The
        // host's task is finished and removed first, and then the picker activity is launched from
        // that host.
        val activity = activity as? BaseActivity
        if (activity != null) {
            activity.finishAndRemoveTask()
            UjetScheduleTimePickerActivity.LAUNCHER.start(activity, null)
        }
    }

    override fun showTime(timeString: String) {
        // The time string is parsed as HTML, and the centered gravity used for the loading text is
        // dropped.
        descriptionView?.text = HtmlCompat.fromHtml(timeString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        descriptionView?.gravity = Gravity.NO_GRAVITY
    }

    override fun finish() {
        if (activity != null) {
            activity?.finish()
        }
    }

    override fun cancelNotification() {
        // Does nothing once the fragment is detached from its host.
        if (!isAdded) {
            return
        }

        // Clears the InternalData store through the host's application context.
        activity?.applicationContext?.let { context ->
            InternalData.store.clearInternalData(context)
        }
    }

    companion object
}
