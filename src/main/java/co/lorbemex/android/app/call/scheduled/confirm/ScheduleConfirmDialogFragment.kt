/*
 * Shows a confirmation dialog for a scheduled call and lets a presenter fill it in and dismiss it.
 * onCreate builds a ScheduledCallPresenter over the local repository, with this fragment as its
 * DatePickerView. onCreateDialog builds the dialog and keeps its description view, and onResume
 * starts the presenter. The presenter side reaches back through setDate to show the formatted
 * time. It also uses finish, onConfirm or close, each of which ends the host activity only while
 * the fragment is attached.
 */
package co.lorbemex.android.app.call.scheduled.confirm

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.DateUtils
import co.lorbemex.android.DatePickerView
import co.lorbemex.android.R
import co.lorbemex.android.RatingView
import co.lorbemex.android.ScheduledCallPresenter
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import java.util.Date

/**
 * Dialog confirming the scheduled call time.
 */
class ScheduleConfirmDialogFragment @Keep constructor() : BaseDialogFragment(), DatePickerView {

    /**
     * Built in onCreate only when an activity is present. Otherwise it stays null, and the button
     * click and onResume do nothing.
     */
    private var presenter: RatingView? = null
    /**
     * Held between onCreateDialog and onDestroyView so setDate can update the text. While it is
     * null, setDate silently changes nothing.
     */
    private var descriptionView: TextView? = null

    override fun isEnabled(): Boolean {
        return isAdded
    }

    override fun finish() {
        if (isAdded) {
            activity?.finish()
        }
    }

    /**
     * Formats the time in the context's current locale, inserts it into the content string and
     * renders the result as HTML, so markup in the resource takes effect. Does nothing when
     * detached from an activity.
     */
    override fun setDate(scheduledTime: Date) {
        activity?.let { context ->
            val locale = UjetUtils.getCurrentLocale(context)
            val date = DateUtils.format(scheduledTime, locale)
            val content = getString(R.string.ujet_scheduled_call_confirm_content, date)
            descriptionView?.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    override fun onConfirm() {
        if (isAdded) {
            activity?.finish()
        }
    }

    override fun close() {
        if (isAdded) {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.run {
            val localRepository = LocalRepository.getInstance(this, AppConfig.INSTANCE)
            presenter = ScheduledCallPresenter(localRepository, this@ScheduleConfirmDialogFragment)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = createRouter()
        builder.contentHeight = R.layout.ujet_dialog_schedule_confirm
        val dialog = builder
            .setMessage(R.string.ujet_scheduled_call_confirm_title)
            .setTitle(R.string.ujet_scheduled_call_confirm_content)
            .apply {
                contentType = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            .setMessageVisible(false)
            .createDialog()

        val descriptionView = dialog.findViewById<TextView>(R.id.description)
        descriptionView?.run {
            setTextColor(getPresenter().textColor())
            setTypeface(getPresenter().typeface(), Typeface.BOLD)
        }
        this.descriptionView = descriptionView

        dialog.findViewById<ImageView>(R.id.icon).apply {
            setImageResource(R.drawable.ujet_ic_check)
            setColorFilter(getPresenter().iconTintColor())
        }

        val nextButton: FancyButton = dialog.findViewById(R.id.next_button)
        UjetUtils.stylePrimaryButton(getPresenter(), nextButton)

        // Hands the click to the presenter's onRefresh instead of closing the dialog here.
        nextButton.setOnClickListener {
            presenter?.onRefresh()
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view reference so the detached fragment does not keep the dialog's views
        // alive.
        descriptionView = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, which comes after onCreateDialog has cached the description view.
        presenter?.start()
    }

    companion object
}
