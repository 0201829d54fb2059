/*
 * Month page of the owner calendar. It shows a vertical, center-snapped list of months from
 * CalendarMonthAdapter, topped by a month-name header and a weekday row. Schedule updates arrive
 * as CarScheduleUpdatedEvent and are passed to the adapter. Tapping a day opens the base class
 * popup, anchored on the list, and starting a drag closes it. When scrolling stops, the topmost
 * row sets the highlighted month and the header text, and the header drops its elevation; dragging
 * raises it again.
 */
package com.raltatia.activity.owner

import org.greenrobot.eventbus.Subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import app.common.CenterSnapHelper
import app.common.DateUtils
import events.CarScheduleUpdatedEvent
import com.raltatia.android.R
import com.raltatia.widget.CalendarPopupArrowDrawer.DayArrowInfo
import com.raltatia.widget.CarCalendarMonthHeader

class GalleRelCalendarMonthFragment : HiltGalleRelCalendarMonthFragmentBase() {
    @BindView(R.id.months_view)
    lateinit var monthRecyclerView: RecyclerView

    @BindView(R.id.days_of_the_week)
    lateinit var daysOfTheWeek: CarCalendarMonthHeader

    @BindView(R.id.month_header)
    lateinit var monthHeader: TextView

    @BindView(R.id.header_container)
    lateinit var headerContainer: View
    /**
     * Created in onCreateView, so it is null before the view exists and calls through ?. do
     * nothing then.
     */
    private var monthAdapter: CalendarMonthAdapter? = null
    override val popupAnchor: ViewGroup
        get() = monthRecyclerView
    override val layoutResId: Int get() {
        return R.layout.fragment_owner_car_calendar_month
    }

    /**
     * Clears the selected date and redraws before the base dismissal, so no day stays highlighted
     * once the popup closes.
     */
    override fun dismissPopup() {
        monthAdapter?.setSelectedDate(null)
        monthAdapter?.notifyDataSetChanged()
        super.dismissPopup()
    }

    @Subscribe
    fun onCarCalendarUpdatedEvent(event: CarScheduleUpdatedEvent) {
        // The schedule is stored before updateCalendar runs, because that method reads it with !!.
        schedule = event.calendar
        updateCalendar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        monthAdapter = CalendarMonthAdapter()
        monthAdapter!!.setOnDayClickListener(object : CalendarMonthViewHolder.DayClickListener {
            override fun onDayClick(params: DayArrowInfo) {
                showPopup(params)
            }
        })
        val linearLayoutManager = LinearLayoutManager(context)
        monthRecyclerView.setHasFixedSize(true)
        monthRecyclerView.setLayoutManager(linearLayoutManager)
        monthRecyclerView.setAdapter(monthAdapter)
        monthRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastState = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Prefers the first fully visible row and falls back to the first partly
                        // visible one. Both are -1 when no row is laid out, and the method then
                        // returns without changes.
                        var topRow = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        if (topRow < 0) {
                            topRow = linearLayoutManager.findFirstVisibleItemPosition()
                        }
                        if (topRow < 0) {
                            return
                        }
                        val dayOfTop = monthAdapter!!.getDate(topRow)
                        // Passes the month of year (1–12) of the top row's date as the selection.
                        monthAdapter?.setSelectedDay(dayOfTop.monthOfYear)
                        // The refresh is posted so it runs after this scroll callback has
                        // returned, not inside it.
                        recyclerView.post { monthAdapter?.notifyDataSetChanged() }
                        // For a top row in March with an English locale, the header reads "March".
                        monthHeader.setText(dayOfTop.toString("MMMM", locale))
                        setHeaderElevated(false)
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        dismissPopup()
                        setHeaderElevated(true)
                    }
                    else -> {
                    }
                }
                lastState = newState
            }
        })
        CenterSnapHelper().attachToRecyclerView(monthRecyclerView)

        val timezone: String? = car?.timezone
        val zone = DateUtils.parseZone(timezone)
        // The header starts on the current month in the car's time zone. Without a locale, the
        // header, weekday row and adapter clock are left unset.
        val currentDateTime = clock.newDateTime().withZone(zone)
        if (locale != null) {
            monthHeader.setText(currentDateTime.toString("MMMM", locale))
            daysOfTheWeek.update(clock, locale)
            monthAdapter?.setClockAndLocale(clock, locale)
        }
        // If a schedule was already known, the adapter is filled with it and the list jumps to row
        // 1.
        schedule?.let {
            monthAdapter?.setCalendar(it, clock.newDateTime())
            monthRecyclerView.getLayoutManager()?.scrollToPosition(1)
        }
        return v
    }

    /**
     * While dragging, the header gets the dimension-based elevation and a white background. When
     * idle it has zero elevation and the header drawable as its background.
     */
    fun setHeaderElevated(shouldElevate: Boolean) {
        if (shouldElevate) {
            // elevate header
            headerContainer.setElevation(resources.getDimension(R.dimen.car_calendar_month_header_elevation))
            headerContainer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        } else {
            // de-elevate header
            headerContainer.setElevation(0.0F)
            headerContainer.setBackground(ContextCompat.getDrawable(context!!, R.drawable.calendar_month_header_bg))
        }
    }

    /**
     * Throws if schedule is null. It does nothing before onCreateView has created the adapter.
     */
    fun updateCalendar() {
        monthAdapter?.setCalendar(schedule!!, clock.newDateTime())
    }
    companion object Factory {
        fun newInstance(): GalleRelCalendarMonthFragment {
            return GalleRelCalendarMonthFragment()
        }
    }
}
