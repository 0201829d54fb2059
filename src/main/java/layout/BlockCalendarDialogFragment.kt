/*
 * Shows a dialog that asks the user to block calendar time, laid out in one of three modes. The
 * mode depends on how soon the next non-buffer schedule event starts. A caller picks the mode with
 * modeFor and passes it, with the event, to newInstance, which stores both as arguments.
 * onCreateDialogImpl reads them back, fills the views through updatePrompt and wires the buttons.
 * Confirm turns the picked hours, or the event's start, into a start and end time. That pair goes
 * to both the target fragment and the listener, and skip sends both a cancel.
 */
package layout

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.util.Clock
import com.raltatia.widget.CarCalendarBlock
import com.raltatia.widget.ThemedDialogFragment
import app.common.DateUtils
import app.common2.AppConstants
import ext.hide
import ext.show
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.joda.time.DateTime
import org.joda.time.Period

class BlockCalendarDialogFragment : ThemedDialogFragment() {
    /**
     * Callback that gets the same result bundle as the target fragment's onActivityResult, or a
     * skip notice when the user cancels.
     */
    interface Listener {
        fun onBlocked(result: Bundle)
        fun onSkipped()
    }

    enum class DialogMode {
        NO_UPCOMING_EVENTS, DISTANT_UPCOMING_EVENT, NEAR_UPCOMING_EVENT
    }

    @BindView(R.id.block)
    lateinit var block: CarCalendarBlock
    @BindView(R.id.blockHolder)
    lateinit var blockHolder: View
    @BindView(R.id.messageView)
    lateinit var messageView: TextView
    @BindView(R.id.blockUntilView)
    lateinit var blockUntilView: TextView
    @BindView(R.id.descriptionView)
    lateinit var descriptionView: TextView
    @BindView(R.id.questionView)
    lateinit var questionView: TextView
    @BindView(R.id.hoursPicker)
    lateinit var hoursPicker: NumberPicker

    /**
     * Supplies the current time and the locale for time formatting, so every time shown and sent
     * follows this instance.
     */
    var clock: Clock = Clock()

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        val rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.block_calendar_dialog, null)
        ButterKnife.bind(this, rootView)

        // A missing mode falls back to NO_UPCOMING_EVENTS, and in that mode any stored event is
        // ignored.
        val mode = arguments?.getString(ARG_DIALOG_MODE)?.let { DialogMode.valueOf(it) } ?: DialogMode.NO_UPCOMING_EVENTS
        val upcomingEvent = if (mode != DialogMode.NO_UPCOMING_EVENTS) {
            arguments?.getString(ARG_UPCOMING_EVENT)?.let {
                AppConstants.gson.fromJson(it, ScheduleEvent::class.java)
            }
        } else {
            null
        }
        updatePrompt(mode, upcomingEvent)

        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.Dialog_Getaround_MaterialAlertDialog)
            .setView(rootView)

        // In NEAR mode there is no hours choice, so the positive button only confirms blocking
        // until the event; the other modes label it as a block action.
        when (mode) {
            DialogMode.NEAR_UPCOMING_EVENT -> {
                builder.setPositiveButton(R.string.okay) { _, _ ->
                    onConfirmClicked(this, mode, upcomingEvent)
                }
            }
            else -> {
                builder.setPositiveButton(R.string.block_calendar_prompt_block_time) { _, _ ->
                    onConfirmClicked(this, mode, upcomingEvent)
                }
            }
        }

        builder.setNegativeButton(R.string.block_calendar_prompt_skip) { _, _ ->
            onSkipClicked(this)
        }

        return builder.create()
    }

    /**
     * True when dateTime falls on the calendar day after currentDateTime.
     */
    private fun isTomorrow(currentDateTime: DateTime, dateTime: DateTime): Boolean {
        return DateUtils.isSameDay(currentDateTime.plusDays(1), dateTime)
    }

    /**
     * Must run after ButterKnife.bind, since it writes to the bound views. It also decides the
     * picker's range, which onConfirmClicked later reads.
     */
    private fun updatePrompt(mode: DialogMode, upcomingEvent: ScheduleEvent?) {
        val currentDateTime = clock.newDateTime()

        if (mode == DialogMode.NO_UPCOMING_EVENTS) {
            descriptionView.setText(R.string.block_calendar_prompt_message_no_block)
            blockHolder.visibility = View.GONE
        } else {
            descriptionView.setText(R.string.block_calendar_prompt_message)
            if (upcomingEvent != null) {
                block.configure(CarCalendarBlock.classifyEvent(upcomingEvent))
                messageView.text = formatEventRange(currentDateTime, upcomingEvent)
            }
        }
        if (mode == DialogMode.NEAR_UPCOMING_EVENT) {
            // A null event yields an empty time instead of failing.
            val startTime = upcomingEvent?.start_date?.toString("h:mm a", clock.defaultLocale())
            blockUntilView.text = getStringSafely(R.string.block_calendar_prompt_label_block_until_time, startTime.orEmpty())
            blockUntilView.show()
        } else if (mode == DialogMode.DISTANT_UPCOMING_EVENT) {
            questionView.show()
        }

        if (mode == DialogMode.NEAR_UPCOMING_EVENT) {
            hoursPicker.hide()
        } else {
            // In DISTANT mode the picker stops at the whole hours left before the event, counted
            // from now rounded up to 15 minutes. For example, 10:15 to a 15:45 start is 5h30m,
            // giving entries 1 to 5 hours; otherwise it offers 12 hours.
            val maxDisplayHours = if (mode == DialogMode.DISTANT_UPCOMING_EVENT && upcomingEvent != null) {
                val hours = Period(DateUtils.ceilToMinutes(currentDateTime, 15), upcomingEvent.start_date).hours
                hours
            } else {
                12
            }
            val displayHours = Array(maxDisplayHours) { "" }
            for (i in 0 until maxDisplayHours) {
                val format = if (i == 0) {
                    R.string.block_calendar_prompt_picker_hours_singular
                } else {
                    R.string.block_calendar_prompt_picker_hours
                }
                // Entry i reads i+1 hours, so index 0 is "1 hour"; the first entry uses the
                // singular string.
                displayHours[i] = getStringSafely(format, i + 1)
            }
            val lastDisplayHourIndex = maxDisplayHours - 1
            hoursPicker.displayedValues = displayHours
            hoursPicker.maxValue = lastDisplayHourIndex
            if (mode == DialogMode.NO_UPCOMING_EVENTS) {
                // With 12 entries the default is index 11/2 = 5, which reads "6 hours"; DISTANT
                // keeps the picker's default value.
                hoursPicker.value = lastDisplayHourIndex / 2
            }
            // Blocking descendant focus keeps the picker's text field from taking focus, so values
            // can only be scrolled, not typed.
            hoursPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * Wraps an already formatted label in the Today or Tomorrow string when the date matches;
     * otherwise the label is returned as is.
     */
    private fun formatDateLabel(currentDateTime: DateTime, dateTime: DateTime, label: String): String = when {
        DateUtils.isSameDay(currentDateTime, dateTime) -> getStringSafely(R.string.block_calendar_prompt_today, label)
        isTomorrow(currentDateTime, dateTime) -> getStringSafely(R.string.block_calendar_prompt_tomorrow, label)
        else -> label
    }

    private fun formatEventRange(currentDateTime: DateTime, upcomingEvent: ScheduleEvent): String {
        // True when the event starts and ends on the same day. In that case the end is shown
        // without a Today/Tomorrow prefix and joined with the non-breaking range format.
        val invertedStartAndEndDates = DateUtils.isSameDay(upcomingEvent.start_date, upcomingEvent.end_date)

        // The last argument is true only when the start is neither today nor tomorrow.
        val startLabel = DateUtils.formatShortDate(
            context,
            currentDateTime,
            upcomingEvent.start_date,
            R.string.date_time_no_comma,
            !DateUtils.isSameDay(currentDateTime, upcomingEvent.start_date) && !isTomorrow(currentDateTime, upcomingEvent.start_date)
        )

        val dateStart = formatDateLabel(currentDateTime, upcomingEvent.start_date, startLabel)

        // For the end, the flag also requires that the end is on a different day from the start.
        val toFormatted = DateUtils.formatShortDate(
            context,
            currentDateTime,
            upcomingEvent.end_date,
            R.string.date_time_no_comma,
            !DateUtils.isSameDay(currentDateTime, upcomingEvent.end_date) && !isTomorrow(currentDateTime, upcomingEvent.end_date) && !invertedStartAndEndDates
        )

        val dateEnd: String
        val formatResId: Int
        if (invertedStartAndEndDates) {
            dateEnd = toFormatted
            formatResId = R.string.date_time_range
        } else {
            dateEnd = formatDateLabel(currentDateTime, upcomingEvent.end_date, toFormatted)
            formatResId = R.string.date_time_range_breaking
        }

        return getStringSafely(formatResId, dateStart, dateEnd)
    }

    private fun onConfirmClicked(fragment: BlockCalendarDialogFragment, mode: DialogMode, upcomingEvent: ScheduleEvent?) {
        val currentDateTime = fragment.clock.newDateTime()
        // The block always starts at the current time rounded up to the 15-minute step.
        val roundedCurrentDateTime = DateUtils.ceilToMinutes(currentDateTime, 15)

        // NEAR mode blocks until the event starts. Other modes add the picked hours, so picker
        // index 2 from a 10:15 start ends at 13:15.
        val endDate = if (mode == DialogMode.NEAR_UPCOMING_EVENT) {
            // No end hours label selected; we block until the next upcoming event, if we have one.
            if (upcomingEvent == null) {
                // No next upcoming event provided and no end hours label selected; just dismiss.
                fragment.targetFragment?.onActivityResult(fragment.targetRequestCode, Activity.RESULT_CANCELED, null)
                fragment.listener?.onSkipped()
                return
            }
            upcomingEvent.start_date
        } else {
            roundedCurrentDateTime.plusHours(fragment.hoursPicker.value + 1)
        }

        val dateFormat = DateUtils.timeFormatShort
        // Both times are sent as strings in DateUtils.timeFormatShort, so receivers get formatted
        // times rather than DateTime values.
        val result = bundleOf(
            ARG_START_BLOCK_TIME to dateFormat.print(roundedCurrentDateTime),
            ARG_END_BLOCK_TIME to dateFormat.print(endDate)
        )

        val intent = Intent()
        intent.putExtras(result)

        // The result goes to both receivers, to whichever of the two is set.
        fragment.targetFragment?.onActivityResult(fragment.targetRequestCode, Activity.RESULT_OK, intent)
        fragment.listener?.onBlocked(result)
    }

    private fun onSkipClicked(fragment: BlockCalendarDialogFragment) {
        fragment.targetFragment?.onActivityResult(fragment.targetRequestCode, Activity.RESULT_CANCELED, null)
        fragment.listener?.onSkipped()
    }

    companion object {
        private const val ARG_DIALOG_MODE = "dialogMode"
        private const val ARG_UPCOMING_EVENT = "upcomingEvent"

        private const val ARG_START_BLOCK_TIME = "startBlockTime"
        private const val ARG_END_BLOCK_TIME = "endBlockTime"

        /**
         * Picks the mode from the hours until the first upcoming event. With now at 10:00, a start
         * at 11:30 (1 hour) gives NEAR, 15:45 (5 hours) gives DISTANT, and 22:00 (12 hours) or no
         * event gives NO_UPCOMING_EVENTS.
         */
        fun modeFor(now: DateTime, scheduleEvents: List<ScheduleEvent>?): DialogMode {
            val upcomingEvent = findUpcomingEvent(now, scheduleEvents)
            if (upcomingEvent != null) {
                val interval = Period(now, upcomingEvent.start_date)
                // Joda's toStandardHours cannot convert periods that hold years or months, so
                // those are excluded first; such events count as having no upcoming event.
                if (interval.years == 0 && interval.months == 0) {
                    val hoursUntil = interval.toStandardHours().hours
                    if (hoursUntil < 12) {
                        return if (hoursUntil < 2) {
                            DialogMode.NEAR_UPCOMING_EVENT
                        } else {
                            DialogMode.DISTANT_UPCOMING_EVENT
                        }
                    }
                }
            }
            return DialogMode.NO_UPCOMING_EVENTS
        }

        /**
         * The listener is held only in a field, while the mode and the event, serialized with the
         * app's Gson, go into the arguments.
         */
        fun newInstance(mode: DialogMode, upcomingEvent: ScheduleEvent?, listener: Listener?): BlockCalendarDialogFragment = BlockCalendarDialogFragment().apply {
            this.arguments = bundleOf(
                ARG_DIALOG_MODE to mode.name,
                ARG_UPCOMING_EVENT to AppConstants.gson.toJson(upcomingEvent)
            )
            this.listener = listener
        }

        fun findUpcomingEvent(now: DateTime, scheduleEvents: List<ScheduleEvent>?): ScheduleEvent? {
            // Returns the first event in list order that starts at or after now and is not of type
            // "buffer". A null list or no match gives null.
            return scheduleEvents?.firstOrNull {
                !it.start_date.isBefore(now) && it.event_type != "buffer"
            }
        }
    }
}
