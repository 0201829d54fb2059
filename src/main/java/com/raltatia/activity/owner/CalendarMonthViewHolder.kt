/*
 * Draws one month as a grid of day cells that spans whole weeks, from the locale's first weekday
 * up to the weekday before it. bind first collects the grid's existing cells into a pool for
 * reuse. It then sizes the grid with weekCount and walks one day per cell, filling each cell with
 * that day's availability, today, past, month and selection flags. A tap on an unselected cell
 * passes its popup parameters to the listener. locale must be non-null, because startOfWeek
 * returns null without it and the day loop asserts a non-null start.
 */
package com.raltatia.activity.owner

import android.view.LayoutInflater
import android.view.View
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import app.schedule.CarAvailabilityCalendar
import app.booking.CarCalendarDayHolder
import com.raltatia.android.R
import com.raltatia.util.Clock
import com.raltatia.widget.CalendarPopupArrowDrawer
import com.raltatia.widget.CarCalendarDayView
import app.common.DateUtils
import java.util.Calendar
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Weeks

class CalendarMonthViewHolder(
    itemView: View,
    private val clock: Clock,
    private val locale: Locale?,
    private val cellHeight: Int
) : RecyclerView.ViewHolder(itemView) {
    private val grid: GridLayout = itemView.findViewById(R.id.month_view)!!

    private val separator: View = itemView.findViewById(R.id.month_view_separator)!!

    private var dayClickListener: DayClickListener? = null

    // Day views taken out of the grid, reused by later binds
    private val dayViews: MutableList<CarCalendarDayView> = ArrayList()

    fun setOnDayClickListener(dayClickListener: DayClickListener?) {
        this.dayClickListener = dayClickListener
    }

    fun bind(
        month: DateTime,
        calendar: CarAvailabilityCalendar,
        enabled: Boolean,
        last: Boolean,
        selectedDate: DateTime?
    ) {
        // The children are pooled before removeAllViews so that each bind reuses them instead of
        // inflating new cells.
        if (grid.childCount != 0) {
            for (i in 0 until grid.childCount) {
                dayViews.add(grid.getChildAt(i) as CarCalendarDayView)
            }
        }
        separator.visibility = if (last) View.INVISIBLE else View.VISIBLE
        grid.removeAllViews()
        // Example: a 31-day month that starts on a Wednesday, in a Sunday-first locale, runs from
        // the Sunday before to the Saturday after, which makes 5 rows and 35 cells.
        grid.rowCount = weekCount(month)
        grid.columnCount = 7
        val firstDayofMonth = month.dayOfMonth().withMinimumValue()
        var day = startOfWeek(firstDayofMonth)
        val cellCount = weekCount(month) * 7
        // The leading and trailing cells belong to the neighbouring months; currentMonth marks
        // which cells are inside this one.
        for (index in 1..cellCount) {
            val scheduleDay = calendar.getDay(day)
            val dayHolder = CarCalendarDayHolder(scheduleDay, day!!)
            val view: CarCalendarDayView = if (dayViews.isNotEmpty()) {
                dayViews.removeAt(dayViews.size - 1)
            } else {
                LayoutInflater.from(itemView.context)
                    .inflate(R.layout.calendar_day_cell, grid, false) as CarCalendarDayView
            }
            view.day = dayHolder
            view.today = DateUtils.isSameDay(clock.newDateTime(), dayHolder.date)
            // Today is excluded because its date can fall before the current instant on the same
            // day.
            view.past = !view.isToday && dayHolder.date.isBefore(clock.newDateTime())
            view.currentMonth = dayHolder.date.monthOfYear == month.monthOfYear
            view.setEnabled(enabled)
            view.setSelected(DateUtils.isSameDay(dayHolder.date, selectedDate))
            val params = GridLayout.LayoutParams()
            params.width = 0
            params.height = cellHeight
            // index is 1-based: index 9 lands in row 1, column 1. Width 0 with weight 1.0 splits
            // the row evenly across the 7 columns.
            params.rowSpec = GridLayout.spec((index - 1) / 7)
            params.columnSpec = GridLayout.spec((index - 1) % 7, 1.0f)
            view.layoutParams = params
            view.setOnClickListener { clicked ->
                if (clicked.isSelected) {
                    return@setOnClickListener
                }
                val popupParams = (clicked as CarCalendarDayView).popupParams
                dayClickListener?.onDayClick(popupParams)
            }
            grid.addView(view)
            day = day.plusDays(1)
        }
    }

    private fun startOfWeek(day: DateTime): DateTime? {
        return rewindToWeekStart(day, locale)
    }

    private fun rewindToWeekStart(currentDay: DateTime?, locale: Locale?): DateTime? {
        if (currentDay == null || locale == null) return null
        val cal = Calendar.getInstance(locale)
        var candidate: DateTime = currentDay
        // This steps back at most six days to reach the locale's first weekday.
        while (candidate.dayOfWeek != toIsoDayOfWeek(cal.firstDayOfWeek)) {
            candidate = candidate.minusDays(1)
        }
        return candidate
    }

    // Maps Calendar's Sunday-first numbering to Joda's Monday-first ISO numbering
    private fun toIsoDayOfWeek(calendarDayOfWeek: Int): Int {
        return when (calendarDayOfWeek) {
            1 -> 7
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            else -> 6
        }
    }

    private fun endOfWeek(day: DateTime): DateTime? {
        return advanceToWeekEnd(day, locale)
    }

    private fun advanceToWeekEnd(currentDay: DateTime?, locale: Locale?): DateTime? {
        if (currentDay == null || locale == null) return null
        val cal = Calendar.getInstance(locale)
        // Calendar day that precedes the locale's first day of the week
        val lastDayOfWeek = 1 + (cal.firstDayOfWeek - 1 + 6) % 7
        // Example: a Sunday-first locale (1) gives 7, Saturday; a Monday-first locale (2) gives 1,
        // Sunday.
        var candidate: DateTime = currentDay
        while (candidate.dayOfWeek != toIsoDayOfWeek(lastDayOfWeek)) {
            candidate = candidate.plusDays(1)
        }
        return candidate
    }

    private fun weekCount(month: DateTime): Int {
        val first = startOfWeek(month.dayOfMonth().withMinimumValue())
        val last = endOfWeek(month.dayOfMonth().withMaximumValue())
        // The span from week start to week end is 7n−1 days, so weeksBetween returns n−1 and the
        // +1 restores n.
        return Weeks.weeksBetween(first, last).weeks + 1
    }

    interface DayClickListener {
        fun onDayClick(params: CalendarPopupArrowDrawer.DayArrowInfo)
    }
}
