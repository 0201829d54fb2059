/*
 * Shows an alert dialog about one calendar block and reports the user's choice to the fragment
 * that set itself as target. The factories pack a title string id, a message, the block's
 * ScheduleEvent as Gson JSON and a confirming flag into the arguments. onCreateDialogImpl reads
 * them back to fill the views and to choose the buttons. Either button sends the whole argument
 * bundle back through the target's onActivityResult with the target request code.
 */
package com.raltatia.activity.owner

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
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

class DeleteBlockDialogFragment : ThemedDialogFragment() {

    @BindView(android.R.id.title)
    lateinit var titleView: TextView
    @BindView(R.id.block_message)
    lateinit var msgView: TextView
    @BindView(R.id.block)
    lateinit var block: CarCalendarBlock

    @SuppressLint("InflateParams")
    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.calendar_block_dialog, null)
        // Binding must come before the views below are touched, since the lateinit fields stay
        // unset until then.
        ButterKnife.bind(this, view)

        // The title argument is a string resource id, so the arguments are expected to come from
        // one of the factory methods.
        titleView.text = ViewUtil.replaceLastSpaceWithNbsp(getString(arguments!!.getInt(KEY_TITLE_ID)))
        msgView.text = ViewUtil.replaceLastSpaceWithNbsp(arguments!!.getCharSequence(KEY_MSG))

        val event = ViewUtil.getBundleObject(arguments!!, "event", ScheduleEvent::class.java)
        val type = CarCalendarBlock.classifyEvent(event)
        // The preview block gets only the event's classified type, not its dates.
        block.configure(type)

        val confirming = arguments!!.getBoolean(KEY_CONFIRMING)

        val builder = AlertDialog.Builder(activity).setView(view)

        // In confirming mode the positive button reads okay and no cancel button is added, so the
        // dialog only acknowledges; otherwise it asks the user to confirm deletion.
        builder.setPositiveButton(if (confirming) R.string.okay else R.string.confirm_delete_block_button,
                DialogInterface.OnClickListener { _, _ ->
                    val data = Intent()
                    // Echoing the arguments lets the receiver recover which event was acted on
                    // from the "event" JSON.
                    data.putExtras(arguments!!)
                    // targetFragment!! throws unless setTargetFragment was called before the
                    // dialog is shown.
                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
                })

        if (!confirming) {
            // Cancel sends the same extras with RESULT_CANCELED, so the receiver tells the two
            // choices apart by result code alone.
            builder.setNegativeButton(com.raltatia.android.R.string.cancel,
                    DialogInterface.OnClickListener { _, _ ->
                        val data = Intent()
                        data.putExtras(arguments!!)
                        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, data)
                    })
        }

        return builder.create()
    }

    companion object Factory {
        private val KEY_TITLE_ID = "titleId"
        private val KEY_MSG = "msg"
        private val KEY_CONFIRMING = "isConfirming"

        /**
         * Builds the asking variant: isConfirming is false, so both buttons appear, and msg may be
         * null here, unlike in newConfirmInstance.
         */
        fun newInstance(titleId: Int, msg: CharSequence?, event: ScheduleEvent): DeleteBlockDialogFragment {
            val frag = DeleteBlockDialogFragment()
            val args = Bundle()
            args.putInt(KEY_TITLE_ID, titleId)
            args.putCharSequence(KEY_MSG, msg)
            args.putString("event", AppConstants.gson.toJson(event))
            args.putBoolean(KEY_CONFIRMING, false)
            frag.arguments = args
            return frag
        }

        fun newConfirmInstance(titleId: Int, msg: CharSequence, event: ScheduleEvent): DeleteBlockDialogFragment {
            val frag = DeleteBlockDialogFragment()
            val args = Bundle()
            args.putInt(KEY_TITLE_ID, titleId)
            args.putCharSequence(KEY_MSG, msg)
            args.putString("event", AppConstants.gson.toJson(event))
            args.putBoolean(KEY_CONFIRMING, true)
            frag.arguments = args
            return frag
        }
    }
}
