/*
 * Feeds a RecyclerView with one row per month and passes taps on day cells out to an outside
 * listener. setCalendar stores the availability calendar and fills dates with eight month anchors,
 * then redraws. setClockAndLocale must come before any view holder is created, and setCalendar
 * before any bind, because both paths assert those fields non-null. The adapter registers itself
 * as each holder's day listener: it records the tapped day, redraws every row, then forwards the
 * tap.
 */
package com.raltatia.activity.owner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.schedule.CarAvailabilityCalendar
import com.raltatia.android.R
import com.raltatia.util.Clock
import com.raltatia.widget.CalendarPopupArrowDrawer
import java.util.Locale
import org.joda.time.DateTime

class CalendarMonthAdapter : RecyclerView.Adapter<CalendarMonthViewHolder>(),
    CalendarMonthViewHolder.DayClickListener {
    private var calendar: CarAvailabilityCalendar? = null

    private var clock: Clock? = null

    private var locale: Locale? = null

    private var dayClickListener: CalendarMonthViewHolder.DayClickListener? = null

    private var selectedDate: DateTime? = null

    private val dates: MutableList<DateTime> = ArrayList()

    /**
     * Holds a month-of-year value (1–12), not a day of the month; a row is enabled only when its
     * month matches it.
     */
    private var selectedDay = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarMonthViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.calendar_month_row, parent, false)
        val separatorSize = parent.resources.getDimension(R.dimen.car_calendar_month_row_separator_height)
        // Five rows share the height left after the separator
        val rowHeight = (parent.measuredHeight - separatorSize) / 5
        val clock = this.clock!!
        // The height is truncated to whole pixels: a measured parent height of 1010 with a 10
        // pixel separator gives 200 per cell.
        return CalendarMonthViewHolder(view, clock, locale, rowHeight.toInt())
    }

    override fun onBindViewHolder(holder: CalendarMonthViewHolder, position: Int) {
        holder.setOnDayClickListener(this)
        val date = dates[position]
        val carAvailabilityCalendarValue = calendar!!
        val selected = selectedDay == dates[position].monthOfYear
        // Only the final month row hides its separator.
        val last = position == itemCount - 1
        holder.bind(date, carAvailabilityCalendarValue, selected, last, selectedDate)
    }

    override fun getItemCount(): Int {
        return dates.size
    }

    fun setSelectedDay(selectedDay: Int) {
        this.selectedDay = selectedDay
    }

    fun setClockAndLocale(clock: Clock, locale: Locale?) {
        this.clock = clock
        this.locale = locale
    }

    fun setOnDayClickListener(dayClickListener: CalendarMonthViewHolder.DayClickListener?) {
        this.dayClickListener = dayClickListener
    }

    fun setSelectedDate(selectedDate: DateTime?) {
        this.selectedDate = selectedDate
    }

    fun setCalendar(calendar: CarAvailabilityCalendar, now: DateTime) {
        this.calendar = calendar
        selectedDay = now.monthOfYear
        dates.clear()
        // One month back, the current month, then six months ahead
        (1 downTo 1).mapTo(dates) { now.minusMonths(it) }
        dates.add(now)
        // 1 until 7 yields 1..6, so dates ends with eight entries and position 1 holds now.
        for (numOfMonths in 1 until 7) {
            dates.add(now.plusMonths(numOfMonths))
        }
        notifyDataSetChanged()
    }

    override fun onDayClick(params: CalendarPopupArrowDrawer.DayArrowInfo) {
        selectedDate = params.day
        // A full redraw is needed so that the previously selected cell in any row loses its
        // highlight.
        notifyDataSetChanged()
        dayClickListener?.onDayClick(params)
    }

    fun getDate(index: Int): DateTime {
        // Before setCalendar fills dates, this returns the clock's current time for any index;
        // afterwards index must be within 0..7.
        return if (dates.isEmpty()) clock!!.newDateTime() else dates[index]
    }
}
