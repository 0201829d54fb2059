package com.raltatia.activity.owner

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
import eventbus.Subscribe

/**
 * Editable three-day page. Tapping a day closes the popup, and tapping an event opens it anchored
 * to container.
 */
class GalleRelCalendarThreeDayFragment : HiltGalleRelCalendarThreeDayFragmentBase() {
    @BindView
    lateinit var container: FrameLayout

    @BindView
    lateinit var days: CarCalendarDayBody

    override val popupAnchor: ViewGroup
        get() = container
    override fun getLayoutResId(): Int {
        return R.layout.fragment_owner_car_calendar_page
    }

    fun refreshDays() {
        // Pushes the current schedule as is, including null.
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
        days.setEditable(true)
        if (locale != null) {
            days.setClockAndLocale(clock, locale)
        }
        // Reapplies a schedule received earlier, since the view is rebuilt without it.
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
