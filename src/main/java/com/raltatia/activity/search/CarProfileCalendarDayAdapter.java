/*
 * Feeds a RecyclerView one item per calendar day, starting from today in the calendar's time zone
 * and running for eight weeks plus one day. Each position is turned into a day by adding that many
 * days to the first day. The day's events are looked up in the CarAvailabilityCalendar and drawn
 * by the holder. Each item is a third of the screen width after padding.
 */
package com.raltatia.activity.search;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.CarAvailabilityCalendar;
import app.schedule.ScheduleDay;

import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent;
import com.raltatia.util.Clock;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CarProfileCalendarDayAdapter extends RecyclerView.Adapter<CarProfileCalendarDayHolder> {

    /**
     * This is the only view type the adapter returns.
     */
    public static final int CALENDAR_DAY_TYPE = 0;
    
    private static final int NUM_WEEKS_TO_DISPLAY = 8;
   
    private CarAvailabilityCalendar calendar;
    private DateTime firstDay;
    private Clock clock;
    private int calendarHeight;
    
    public CarProfileCalendarDayAdapter(CarAvailabilityCalendar c, Clock clock, int calendarHeight) {
        calendar = c;
        this.clock = clock;
        this.calendarHeight = calendarHeight;
        // When the calendar has no time zone, the clock's own zone is used. Each holder applies
        // the same rule when deciding which day is today.
        firstDay = (c.timezone != null) ? clock.newDateTime().withZone(c.timezone) : clock.newDateTime();
    }
    
    @Override
    public int getItemCount() {
        // 8 weeks × 7 + 1 gives 57 items, at positions 0 to 56.
        return NUM_WEEKS_TO_DISPLAY * 7 + 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        return CALENDAR_DAY_TYPE;
    }
    
    @Override
    public void onBindViewHolder(CarProfileCalendarDayHolder holder, int position) {
        DateTime day = firstDay.plusDays(position);
        ScheduleDay s = calendar.getDay(day);
        ArrayList<ScheduleEvent> events = new ArrayList<>();
        // A day missing from the calendar, or one without events, binds with an empty list, so its
        // label is still drawn.
        if (s != null && s.events != null) {
            events = s.events;
        }
        holder.setup(day, events);
    }

    @Override
    public CarProfileCalendarDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.car_profile_calendar_day_holder, parent, false);
        
        Resources res = parent.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.car_profile_calendar_padding);
        int screenWidth = res.getDisplayMetrics().widthPixels;
        // On a 1080-pixel screen with 60 pixels of padding, each day is 340 pixels wide, so three
        // days fit across.
        int dayWidth = (screenWidth - padding) / 3;

        v.setLayoutParams(new FrameLayout.LayoutParams(dayWidth, FrameLayout.LayoutParams.MATCH_PARENT));

        return new CarProfileCalendarDayHolder(v, clock, calendar.timezone, calendarHeight);
    }
}
