/*
 * Shows a bottom sheet whose layout, title, message and okay button come from its arguments, set
 * through Builder. Tapping okay dismisses it, posts the fragment's tag to the activity-wide
 * UnlockViewModel, returns RESULT_OK to the target fragment, runs dismissAction and reports the
 * dismissal to AlertTracker. The close button only dismisses. onResume records the optional screen
 * and a view for the titleId.
 */
package com.raltatia.activity

import ext.setOnSingleClickListener

import app.ext.getBooleanOrDefault

import app.ext.getCharSequenceOrDefault

import app.ext.getIntOrDefault

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.core.analytics.AlertTracker
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsScreen
import javax.inject.Inject

open class TrackedActivity : HiltBottomSheetDialogFragment() {

    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var dialogTracker: AlertTracker

    /**
     * Scoped to the hosting activity, so other fragments of that activity observing it see the
     * posted tags.
     */
    private val viewModel: UnlockViewModel by activityViewModels()

    /**
     * Runs after the result is sent on okay; a no-op by default, replaced through
     * updateDismissAction.
     */
    protected open var dismissAction: () -> Unit = {}

    private fun setTextFromArgument(view: View, key: String, @IdRes viewId: Int): TextView =
        view.findViewById<TextView>(viewId)!!.apply {
            setText(arguments!!.getInt(key, 0))
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutRes = this.arguments.getIntOrDefault("layoutId", R.layout.bottom_okay_dialog)
        // Wraps the inflater so the layout inflates with AppTheme regardless of the host's theme.
        val themeInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.AppTheme))
        val v = themeInflater.inflate(layoutRes, container, false)
        setTextFromArgument(v, "titleId", com.google.android.material.R.id.title)
        val msgTextView = v.findViewById<TextView>(R.id.msg)
        val msgRes = this.arguments.getIntOrDefault("msgId", 0)
        // A non-zero msgId wins over "msg"; with neither the message is empty, e.g.
        // setMessage("Hi") alone shows Hi.
        msgTextView!!.text = if (msgRes == 0) {
            this.arguments.getCharSequenceOrDefault("msg", "")
        } else {
            getText(msgRes)
        }

        val msgClickable = this.arguments.getBooleanOrDefault("msgClickable", false)
        msgTextView!!.isClickable = msgClickable
        // LinkMovementMethod lets link spans in the message respond to taps; without it they are
        // only drawn.
        msgTextView!!.movementMethod = if (msgClickable) LinkMovementMethod.getInstance() else null

        setTextFromArgument(v, "okayId", R.id.okay_button).setOnSingleClickListener {
            dismiss()
            tag?.let { viewModel.postTag(it) }
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            dismissAction()
            // Bundle.getInt gives 0 for a missing key, so tracking runs whenever arguments exist;
            // the key here is okayId, not the okId that ActionDialog uses.
            val titleId = arguments?.getInt("titleId")
            val okayId = arguments?.getInt("okayId")
            if (titleId != null && okayId != null) {
                dialogTracker.trackDismissedAction(
                    titleId = titleId,
                    actionId = okayId
                )
            }
        }

        val closeButtonEnabled = this.arguments.getBooleanOrDefault("closeButtonEnabled", true)
        // The lookup is nullable because a custom layoutId may have no close button; visibility
        // defaults to shown.
        v.findViewById<ImageView?>(R.id.close_button)?.let {
            it.isVisible = closeButtonEnabled
            it.setOnClickListener { dismiss() }
        }

        return v
    }

    override fun onResume() {
        super.onResume()
        // No Builder setter writes "screen", so it is recorded only when a caller puts an
        // AnalyticsScreen in the arguments.
        val screen = this.arguments?.getSerializable("screen") as? AnalyticsScreen
        screen?.let(analyticsManager::recordScreen)
        // Runs on every resume, so a sheet resumed more than once tracks more than one view.
        arguments?.let {
            dialogTracker.trackViewed(
                it.getInt("titleId")
            )
        }
    }

    fun updateDismissAction(fn: () -> Unit) {
        dismissAction = fn
    }

    companion object

    class Builder {

        private val args = Bundle()
        fun build() = TrackedActivity().apply {
            arguments = this@Builder.args
        }

        fun setCloseButtonEnabled(enabled: Boolean) = apply { args.putBoolean("closeButtonEnabled", enabled) }
        fun setLayoutId(layoutId: Int) = apply { args.putInt("layoutId", layoutId) }
        fun setMessage(msg: CharSequence) = apply { args.putCharSequence("msg", msg) }
        fun setMessageClickable(clickable: Boolean) = apply { args.putBoolean("msgClickable", clickable) }
        fun setMessageId(msgId: Int) = apply { args.putInt("msgId", msgId) }
        fun setOkayId(okayId: Int) = apply { args.putInt("okayId", okayId) }
        fun setTitleId(titleId: Int) = apply { args.putInt("titleId", titleId) }
    }
}
