/*
 * Shows a confirmation dialog for one calendar block. newInstance packs a title resource id, a
 * message, and the schedule event and day as JSON into the fragment arguments, and
 * onCreateDialogImpl reads them back to fill the title, the message and the block preview. Tapping
 * OK returns the whole argument bundle, as Intent extras, to the target fragment's
 * onActivityResult with RESULT_OK and the target request code. A target fragment must therefore be
 * set before the dialog is shown.
 */
package com.raltatia.activity.owner

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CarCalendarBlock
import com.raltatia.widget.ThemedDialogFragment
import app.common2.AppConstants
import app.schedule.ScheduleDay

class AddBlockDialogFragment : ThemedDialogFragment() {
    @BindView(android.R.id.title)
    lateinit var titleView: TextView

    @BindView(R.id.block_message)
    lateinit var msgView: TextView

    @BindView(R.id.block)
    lateinit var block: CarCalendarBlock

    @SuppressLint("InflateParams")
    @Override
    public override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        // No parent is passed because the AlertDialog supplies the container, which is why the
        // InflateParams lint warning is suppressed.
        val view = inflater.inflate(R.layout.calendar_block_dialog, null)
        // Binding must happen before any of the lateinit views is read, or that access throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)

        val args = arguments!!
        val title = getString(args.getInt(KEY_TITLE_ID))
        titleView.text = ViewUtil.replaceLastSpaceWithNbsp(title)

        msgView.text =
            ViewUtil.replaceLastSpaceWithNbsp(arguments!!.getCharSequence(KEY_MSG))

        // Reads back the event under the same "event" key that newInstance fills with the event's
        // JSON.
        val event: ScheduleEvent = ViewUtil.getBundleObject(arguments!!, "event", ScheduleEvent::class.java)
        block.configure(CarCalendarBlock.classifyEvent(event))

        val builder = AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(R.string.okay) { _, _ ->

                // Hand the arguments back to the target fragment
                val data = Intent()
                // The caller gets back exactly the bundle it built, including titleId, msg, event
                // and calendarDay.
                data.putExtras(arguments!!)
                // The not-null assertion throws if no target fragment was set.
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }

        return builder.create()
    }

    companion object {
        private const val KEY_TITLE_ID = "titleId"
        private const val KEY_MSG = "msg"

        /**
         * The event and day are stored as JSON strings made with the shared AppConstants.gson, not
         * as Parcelables.
         */
        fun newInstance(
            titleId: Int,
            msg: CharSequence?,
            event: ScheduleEvent,
            calendarDay: ScheduleDay,
        ): AddBlockDialogFragment {
            val d = AddBlockDialogFragment()

            val args = Bundle()
            args.putInt(KEY_TITLE_ID, titleId)
            args.putCharSequence(KEY_MSG, msg)

            val gson = AppConstants.gson

            val eventJson = gson.toJson(event)
            args.putString("event", eventJson)

            val dayJson = gson.toJson(calendarDay)
            args.putString("calendarDay", dayJson)

            d.arguments = args

            return d
        }
    }
}
