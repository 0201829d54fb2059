/*
 * Shows a dialog of contact channel rows, driven by a presenter built from the fragment arguments.
 * onCreateDialog inflates four channel rows, hides them and records their views in channelViews
 * keyed by layout id. The presenter later calls showMessageWithAction with one of those ids to
 * reveal a row and route its click back to onDeflectionTypeSelected. A result comes back through
 * showMessage, which posts a fragment result under the request key from the arguments. The
 * stay-on-hold row goes to DeflectionClickListener, and channelViews is emptied when the view is
 * destroyed.
 */
package co.lorbemex.android.app.call.deflection

import android.app.Activity
import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallDeflectionPresenter
import co.lorbemex.android.CallDeflectionPresenterImpl
import co.lorbemex.android.ContactMethod
import co.lorbemex.android.DeflectionClickListener
import co.lorbemex.android.DesignUtil
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.SmartActionView
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.data.model.CallDeflection

internal class CallDeflectionDialogFragment @Keep constructor() : BaseDialogFragment(), SmartActionView
{
    // Null until onCreate finds arguments; every use here goes through a safe call, so without
    // arguments the click, resume and close paths do nothing.
    @JvmField
    var presenter: CallDeflectionPresenter? = null
    // Maps each channel layout id to its row views; showMessageWithAction looks rows up by
    // buttonType, so that value must be one of the four layout ids passed to setupChannelLayout.
    private val channelViews = SparseArray<ChannelViews>()

    // Enabled exactly while the fragment is added to an activity.
    override fun isEnabled(): Boolean {
        return isAdded
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val currentActivity = activity ?: return
        val context = currentActivity.applicationContext ?: return

        if (arguments != null) {
            // Int.MIN_VALUE marks a missing menu id and is passed to the presenter as is.
            val menuId = arguments!!.getInt(ARGS_MENU_ID, Int.MIN_VALUE)
            val deflections = arguments!!.getParcelable<CallDeflection>(ARGS_DEFLECTIONS)
            presenter = CallDeflectionPresenterImpl(context, menuId, deflections, this)
        } else {
            // Without arguments no presenter is created and the dialog is dismissed right away.
            Logger.warning("CallDeflectionDialogFragment must have an argument")
            dismiss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity

        // Builds the dialog with its own message hidden and not cancelable, so the layout's rows
        // carry the content.
        val builder = createRouter()
            .apply { contentHeight = R.layout.ujet_dialog_call_deflection }
            .setMessage(R.string.ujet_call_delay_deflection_title)
            .apply { gravity = Gravity.CENTER }
            .setMessageVisible(false)
            .apply { cancelable = false }

        val dialog = builder.createDialog()

        val description = dialog.findViewById<TextView>(R.id.description)
        UjetUtils.applyTypeface(getPresenter(), description)
        description.setTextColor(getPresenter().getTextColor())

        // Each row starts hidden and is registered in channelViews; the presenter reveals the rows
        // it has data for.
        setupChannelLayout(dialog,
            R.id.channel_email,
            R.drawable.ujet_ic_email)

        setupChannelLayout(dialog,
            R.id.channel_scheduled_call,
            R.drawable.ujet_ic_scheduled)

        setupChannelLayout(dialog,
            R.id.channel_phone,
            R.drawable.ujet_ic_call_now)

        setupChannelLayout(dialog,
            R.id.channel_voicemail,
            R.drawable.ujet_ic_voicemail)

        // The hold row needs a live context for its color lookups, so it is styled only while the
        // fragment is added.
        if (context != null && isAdded) {
            val holdLayout = dialog.findViewById<FrameLayout>(R.id.stay_on_hold)
            holdLayout.background = createButtonBackground()
            holdLayout.setOnClickListener(DeflectionClickListener(this))

            val nameView = holdLayout.findViewById<TextView>(R.id.channel_name)
            // The title color comes from the primary color through getColorOrDefault, with white
            // passed as the default.
            val titleColor = DesignUtil.getColorOrDefault(getPresenter().getPrimaryColor(),
                DesignUtil.getColor(context.applicationContext, R.color.ujet_white))
            nameView.setTextColor(titleColor)
        }

        return dialog
    }

    // Hides the row, gives it the two-state button background, builds a state-dependent icon and
    // stores the row's views under layoutId. If the activity is gone or the fragment is not added,
    // it returns before registering, and later showMessageWithAction calls for that id find
    // nothing and change nothing.
    private fun setupChannelLayout(
        dialog: Dialog,
        layoutId: Int,
        @DrawableRes iconId: Int) {

        val activity = activity ?: return
        if (!isAdded) return

        val message = dialog.findViewById<RelativeLayout>(layoutId)
        // No data initially.
        message.visibility = View.GONE

        message.background = createButtonBackground()

        val context = context ?: return
        val channelIcon: Drawable? = ContextCompat.getDrawable(context, iconId)?.let { icon ->
            val currentActivity = this.activity ?: return@let null
            if (!isAdded) return@let null

            // Two separate copies from constantState let the pressed copy carry a white color
            // filter without tinting the normal copy; if the drawable has no constant state, both
            // are null.
            val iconNormal = icon.constantState?.newDrawable()
            val iconPressed = icon.constantState?.newDrawable()?.apply {
                colorFilter = PorterDuffColorFilter(
                    DesignUtil.getColor(currentActivity, R.color.ujet_white), PorterDuff.Mode.SRC_ATOP)
            }

            // Pressed and focused states use the tinted icon
            return@let StateListDrawable().apply {
                // StateListDrawable uses the first entry whose states match, so pressed and
                // focused come before enabled; a pressed button is also enabled and would
                // otherwise get the untinted icon.
                addState(intArrayOf(android.R.attr.state_pressed), iconPressed)
                addState(intArrayOf(android.R.attr.state_focused), iconPressed)
                addState(intArrayOf(android.R.attr.state_enabled), iconNormal)
            }
        }

        message.findViewById<ImageView>(R.id.channel_icon)
            .setImageDrawable(channelIcon)

        val view = ChannelViews()
        view.layout = message

        val name = message.findViewById<TextView>(R.id.channel_name)
        view.nameView = name
        name?.setTextColor(DesignUtil.getColorOrDefault(getPresenter().getPrimaryColor(),
            DesignUtil.getColor(activity.applicationContext, R.color.ujet_white)))

        view.descriptionView = message.findViewById<TextView>(R.id.channel_description)

        channelViews.put(layoutId, view)
    }

    // The normal state is a white fill with a primary-color stroke, and the clicked variant fills
    // with the primary color. The radius is converted from dp and truncated to whole pixels, e.g.
    // 10.5 px becomes 10.0.
    private fun createButtonBackground(): StateListDrawable {
        val buttonColor = DesignUtil.getColor(activity, R.color.ujet_white)
        val strokeOrFont = getPresenter().getPrimaryColor()
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
        val radius = DesignUtil.dpToPx(activity, getPresenter().getButtonRadius()).toInt().toFloat()
        val defaultBackground = DesignUtil.createRoundedDrawable(
            buttonColor,
            strokeOrFont,
            strokeWidth,
            radius)
        val clickBackground = DesignUtil.createRoundedDrawable(strokeOrFont,
            strokeOrFont,
            strokeWidth,
            radius)
        val background = DesignUtil.getStateListDrawable(
            defaultBackground,
            clickBackground)

        return background
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the presenter's start repeats each time the dialog comes back
        // to the foreground.
        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops views from the destroyed dialog; the next onCreateDialog registers fresh ones.
        channelViews.clear()
    }

    // Packs the menu id, channel name, data, request code and RESULT_OK into one bundle. The
    // request code falls back to Int.MIN_VALUE when the arguments or the key are missing. With no
    // request key nothing is delivered, and the dialog is not dismissed here.
    override fun showMessage(menuId: Int, contactMethod: ContactMethod, data: String?) {
        val argsRequestKey: String? = arguments?.getString(ARGS_REQUEST_KEY, null)
        val argsRequestCode: Int = arguments?.getInt(ARGS_REQUEST_CODE, Int.MIN_VALUE) ?: Int.MIN_VALUE
        val result = bundleOf(
            Pair(RESULT_DEFLECTION_MENU, menuId),
            Pair(RESULT_DEFLECTION_TYPE, contactMethod.name),
            Pair(RESULT_DEFLECTION_DATA, data),
            Pair(RESULT_REQUEST_CODE, argsRequestCode),
            Pair(RESULT_CODE, Activity.RESULT_OK)
        )
        if (argsRequestKey != null) {
            parentFragmentManager.setFragmentResult(argsRequestKey, result)
        }
    }

    override fun showMessageWithAction(buttonType: Int,
        title: String?,
        message: String?,
        contactMethod: ContactMethod) {

        val channelView = channelViews.get(buttonType)

        // The listener captures this call's contactMethod, so a later call for the same row
        // replaces it.
        channelView?.layout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.onDeflectionTypeSelected(contactMethod)
            }
        })

        channelView?.layout?.visibility = View.VISIBLE

        // A null or empty text hides its view rather than leaving a blank line.
        if (title.isNullOrEmpty()) {
            channelView?.nameView?.visibility = View.GONE
        } else {
            channelView?.nameView?.text = title
            channelView?.nameView?.visibility = View.VISIBLE
        }

        if (message.isNullOrEmpty()) {
            channelView?.descriptionView?.visibility = View.GONE
        } else {
            channelView?.descriptionView?.text = message
            channelView?.descriptionView?.visibility = View.VISIBLE
        }
    }

    override fun close() {
        // Closing asks the presenter to keep waiting instead of dismissing; dismissal only happens
        // through cancel().
        presenter?.onKeepWaiting()
    }

    fun cancel() {
        dismiss()
    }

    // Per-row view holder; every field is null until setupChannelLayout fills it.
    internal class ChannelViews {
        var layout: RelativeLayout? = null
        var nameView: TextView? = null
        var descriptionView: TextView? = null
    }

    companion object {
        private const val ARGS_MENU_ID = "args_menu_id"
        private const val ARGS_DEFLECTIONS = "args_deflections"
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_REQUEST_CODE = "args_request_code"

        /**
         * Bundle keys of the fragment result posted under the request key.
         */
        internal const val RESULT_DEFLECTION_MENU = "deflection_menu"
        internal const val RESULT_DEFLECTION_TYPE = "deflection_type"
        internal const val RESULT_DEFLECTION_DATA = "deflection_data"
        internal const val RESULT_REQUEST_CODE = "request_code"
        internal const val RESULT_CODE = "result_code"
    }
}
