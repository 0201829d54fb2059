/*
 * Shows one schedule event as a horizontal row: a coloured block, a date label, and optional
 * delete and arrow icons. configure runs once at construction and caches the stroke width. bind
 * restores the default background and padding, which applySideBackground may have replaced, then
 * classifies the event. From that type it sets which icon shows and what a click does. Deleting
 * goes through a confirmation dialog whose result is targeted back at the fragment passed to bind.
 */
package com.raltatia.widget

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.activity.owner.DeleteBlockDialogFragment
import com.raltatia.activity.owner.OwnerTripActivity
import com.raltatia.activity.owner.formatEventDates
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import app.ext.showDialogIfNotShown
import org.joda.time.DateTime

/**
 * A custom view that represents a single row in a calendar popup.
 */
class CarCalendarPopupRow(context: Context) : LinearLayout(context) {
  @BindView(R.id.block) lateinit var block: CarCalendarBlock
  @BindView(R.id.label) lateinit var label: TextView
  @BindView(R.id.arrow_icon) lateinit var arrowIcon: View
  @BindView(R.id.delete_icon) lateinit var deleteIcon: View
  /**
   * Cached so that bind can reapply the default padding after applySideBackground has changed it.
   */
  private var strokeWidth: Int = 0

  init {
    configure(context)
  }

  private fun configure(context: Context) {
    orientation = HORIZONTAL

    LayoutInflater.from(context).inflate(R.layout.calendar_popup_row, this)
    // Must follow inflation, because the bound views only exist once the layout has been inflated
    // into this row.
    ButterKnife.bind(this)

    isFocusable = true
    isClickable = true
    setBackgroundResource(R.drawable.calendar_popup_row_bg)

    strokeWidth = resources.getDimensionPixelSize(R.dimen.car_calendar_stroke_width)
    // Stroke-width padding on the left, right and bottom, with none on top.
    setPadding(strokeWidth, 0, strokeWidth, strokeWidth)
  }

  fun showEmptyState() {
    // INVISIBLE rather than GONE, so the block keeps its space and the label stays aligned with
    // rows that show a block.
    block.visibility = View.INVISIBLE
    label.setText(R.string.no_calendar_events)
    label.setTextColor(ContextCompat.getColor(context, R.color.gray))
    deleteIcon.visibility = GONE
    arrowIcon.visibility = GONE
    // Removes any booking-click handler left from an earlier bind.
    setOnClickListener(null)
  }

  fun applySideBackground() {
    setBackgroundResource(R.drawable.calendar_side_bg)
    val horizontalPadding = resources.getDimensionPixelSize(R.dimen.car_calendar_stroke_width)
    // Unlike the default set in configure and bind, this padding has no bottom stroke.
    setPadding(horizontalPadding, 0, horizontalPadding, 0)
  }

  fun bind(fragment: Fragment, event: ScheduleEvent?, today: DateTime) {
    setBackgroundResource(R.drawable.calendar_popup_row_bg)
    setPadding(strokeWidth, 0, strokeWidth, strokeWidth)

    // A null event throws here, so callers must use showEmptyState instead of bind when there is
    // no event.
    val blockType = CarCalendarBlock.classifyEvent(event!!)
    // The block is told whether the event ends after today; a null end date counts as false.
    block.configure(blockType, event.end_date?.isAfter(today) ?: false)
    block.mode = 0
    block.visibility = View.VISIBLE
    label.text = formatEventDates(context, event, today)
    label.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_gray))
    setOnClickListener(null)

    when (blockType) {
      0 -> {
        // The delete icon shows only when the end date is known and not before today. An event
        // that ended yesterday, or one with a null end date, hides it.
        deleteIcon.visibility = if (event.end_date?.isBefore(today) == false) View.VISIBLE else View.GONE
        arrowIcon.visibility = View.GONE
      }
      1 -> {
        deleteIcon.visibility = View.VISIBLE
        arrowIcon.visibility = View.GONE
      }
      // Type 2 is the only type with an arrow and a row click; the click passes the event's rental
      // id to OwnerTripActivity.
      2 -> {
        deleteIcon.visibility = View.GONE
        arrowIcon.visibility = View.VISIBLE

        // Clicking the entire row opens the booking detail screen.
        setOnClickListener { view ->
          val intent = Intent(context, OwnerTripActivity::class.java)
          intent.putExtra("rentalId", event?.rental_id)
          intent.putExtra("fromCalendarScreen", true)
          context.startActivity(intent)
        }
      }
      else -> {
        // The arrow's visibility is not touched here, so it keeps whatever state an earlier bind
        // left.
        deleteIcon.visibility = View.GONE
      }
    }

    // Clicking the delete icon prompts the user to confirm.
    deleteIcon.setOnClickListener { view ->
      val scheduleEvent = event ?: return@setOnClickListener

      // True only when recurs_weekly is exactly 1; a null value counts as not recurring.
      val isRecurring = scheduleEvent.recurs_weekly?.let {
        scheduleEvent.recurs_weekly == 1
      } ?: false

      val dialogNameString =
          if (isRecurring) R.string.confirm_delete_block_repeating
          else R.string.confirm_delete_block_single

      // The target fragment and request code 1023 route the dialog's result back to the fragment
      // given to bind.
      DeleteBlockDialogFragment.newInstance(
              dialogNameString, formatEventDates(context, scheduleEvent, today), scheduleEvent)
          .apply { setTargetFragment(fragment, 1023) }
          .showDialogIfNotShown(fragment.fragmentManager, "Delete Block")
    }
  }
}
