package com.raltatia.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import app.ext.showDialogIfNotShown
import com.raltatia.activity.owner.DeleteBlockDialogFragment
import com.raltatia.activity.owner.OwnerTripActivity
import com.raltatia.activity.owner.formatEventDates
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import org.joda.time.DateTime

/**
 * Contains UI for showing a row of day content
 */
class CarCalendarDetailRow : LinearLayout {
    /**
     * Only the XML constructor exists, so this row must be inflated from a layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.calendar_detail_row, this)
        // Binding must follow inflate, because the bound ids exist only after the layout is
        // attached to this view.
        ButterKnife.bind(this)
        // set up the click handler
        isFocusable = true
        isClickable = true
    }

    @BindView(R.id.block)
    lateinit var block: CarCalendarBlock

    @BindView(R.id.time_label)
    lateinit var timeLabel: TextView

    @BindView(R.id.delete_icon)
    lateinit var deleteIcon: View

    @BindView(R.id.block_type_label)
    lateinit var blockTypeLabel: TextView

    @BindView(R.id.arrow_icon)
    lateinit var arrowIcon: View

    /**
     * The block's layout params must be LinearLayout.LayoutParams, or the cast throws; assigning
     * them back applies the new margins.
     */
    private fun setBlockMargins(start: Int, top: Int, end: Int, bottom: Int) {
        val params = block.layoutParams as LinearLayout.LayoutParams
        params.setMargins(start, top, end, bottom)
        block.layoutParams = params
    }

    /**
     * Bind the event to this view, including setting the click actions across the entire
     * view.
     */
    fun bind(fragment: Fragment, schedule: ScheduleEvent?, currentDate: DateTime) {
        // Every call resets the background, margins, labels and listeners, so no state from an
        // earlier bind carries over.
        setBackgroundResource(R.drawable.calendar_popup_row_bg)
        // the bottom margin of the block acts as a border between rows
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.car_calendar_stroke_width)
        setBlockMargins(0, 0, 0, bottomPadding)

        // schedule is declared nullable but must not be null here.
        val eventType = CarCalendarBlock.classifyEvent(schedule!!)
        block.configure(eventType, schedule.end_date?.isAfter(currentDate) == true)
        block.mode = 0
        block.setVisibility(View.VISIBLE)
        timeLabel.text = formatEventDates(context, schedule, currentDate)
        // Clears any handler from an earlier bind; only reservation rows set a new one.
        setOnClickListener(null) // only reservation rows get a click handler
        when (eventType) {
            2 -> {
                deleteIcon.visibility = View.GONE
                blockTypeLabel.setText(R.string.calendar_reservation_type)
                arrowIcon.visibility = View.VISIBLE
                // show a link directly to the trip
                setOnClickListener { openTripDetails(schedule, it) }
            }
            0 -> {
                // The delete icon is hidden when end_date is null or isBefore(currentDate) is true, and
                // shown only when isBefore returns false.
                deleteIcon.visibility = if (schedule.end_date?.isBefore(currentDate) != false) {
                    View.GONE // past blocks we don't allow user to delete
                } else {
                    View.VISIBLE
                }
                blockTypeLabel.setText(R.string.calendar_block_type)
                arrowIcon.visibility = View.GONE
            }
            1 -> {
                // repeating block
                deleteIcon.visibility = View.VISIBLE
                blockTypeLabel.setText(R.string.calendar_repeat_block_type)
                arrowIcon.visibility = View.GONE
            }
            else -> {
                // Labels and the arrow keep their previous state for unknown types.
                deleteIcon.visibility = View.GONE
            }
        }

        // The delete handler is attached for every type, even when the icon is hidden.
        deleteIcon.setOnClickListener {
            schedule?.let {
                showDeleteDialog(fragment, currentDate, it)
            }
        }
    }

    /**
     * Show a dialog that informs the user that they will be deleting an event block.
     */
    private fun showDeleteDialog(
        fragment: Fragment,
        currentDate: DateTime,
        schedule: ScheduleEvent
    ) {
        // message differs if the block repeats
        val messageRes = if (schedule.recurs_weekly == 1) {
            R.string.confirm_delete_block_repeating
        } else {
            R.string.confirm_delete_block_single
        }
        val dialog = DeleteBlockDialogFragment.newInstance(
            messageRes,
            formatEventDates(context, schedule, currentDate),
            schedule
        )
        // The result goes back to the fragment under request code 1023, which the receiving code
        // must match.
        dialog.setTargetFragment(fragment, 1023)
        dialog.showDialogIfNotShown(fragment.fragmentManager, "Delete Block")
    }

    companion object {
        private fun openTripDetails(schedule: ScheduleEvent?, view: View) {
            val intent = Intent(view.context, OwnerTripActivity::class.java)
            // These extra keys must match the ones OwnerTripActivity reads.
            intent.putExtra("rentalId", schedule?.rental_id)
            intent.putExtra("fromCalendarScreen", true)
            view.context.startActivity(intent)
        }
    }
}
