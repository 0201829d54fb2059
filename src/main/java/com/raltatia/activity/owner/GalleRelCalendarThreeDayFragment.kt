/*
 * Three-day page of the owner calendar: an editable CarCalendarDayBody whose popup is anchored on
 * the container. Tapping an event opens the base class popup and tapping a day closes it. Each
 * CarScheduleUpdatedEvent replaces the schedule and redraws the days.
 */
package com.raltatia.activity.owner

import org.greenrobot.eventbus.Subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import butterknife.BindView
import events.CarScheduleUpdatedEvent
import com.raltatia.android.R
import com.raltatia.widget.CarCalendarDayBody
import com.raltatia.widget.CarCalendarView
import com.raltatia.widget.CalendarPopupArrowDrawer.DayArrowInfo

class GalleRelCalendarThreeDayFragment : HiltGalleRelCalendarThreeDayFragmentBase() {
    @BindView(R.id.calendar_container)
    lateinit var container: FrameLayout

    @BindView(R.id.day_calendar)
    lateinit var days: CarCalendarDayBody

    override val popupAnchor: ViewGroup
        get() = container
    override val layoutResId: Int get() {
        return R.layout.fragment_owner_car_calendar_page
    }

    /**
     * Hands the current schedule to the day view as it is, even when it is null.
     */
    fun refreshDays() {
        days.setCarCalendar(schedule)
    }

    @Subscribe
    fun onCarCalendarUpdatedEvent(event: CarScheduleUpdatedEvent) {
        schedule = event.calendar
        refreshDays()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        days.setOnDaySelectedListener(object : CarCalendarView.OnDaySelectedListener {
            override fun onDaySelected() {
                dismissPopup()
            }

            override fun onEventSelected(params: DayArrowInfo) {
                showPopup(params)
            }
        })
        // Editable mode lets the day view report event selections that open the popup.
        days.setEditable(true)
        // The clock and locale are applied only when a locale is available; otherwise the day view
        // keeps its defaults.
        if (locale != null) {
            days.update(clock, locale)
        }
        // A schedule known before the view was built is drawn right away instead of waiting for
        // the next update event.
        if (schedule != null) {
            days.setCarCalendar(schedule)
        }
        return v
    }
    companion object Factory {
        fun newInstance(): GalleRelCalendarThreeDayFragment {
            return GalleRelCalendarThreeDayFragment()
        }
    }
}
