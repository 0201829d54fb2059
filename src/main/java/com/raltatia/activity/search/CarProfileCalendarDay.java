/*
 * Draws one calendar day as a vertical strip in which each schedule event becomes a child view
 * placed by time of day. setup maps an event's start and end to pixel offsets using fractionOfDay.
 * An event that began on an earlier day is pinned to the top of the strip, and one that ends on a
 * later day runs to the bottom. Events of type selected_times use a separate layout with optional
 * top and bottom edges. Every other type gets a colored block that carries a time label only when
 * the event starts this day and the block is taller than an hour.
 */
package com.raltatia.activity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.DateUtils;

import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CarProfileCalendarDay extends RelativeLayout {

    public CarProfileCalendarDay(Context context) {
        super(context);
    }

    public CarProfileCalendarDay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarProfileCalendarDay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    /**
     * Maps an event type to a background color. unavailable, buffer and any unrecognized type all
     * share the unavailable color. eventType must be non-null.
     */
    private int eventBackgroundColor(String eventType) {
        int colorRes = R.color.car_profile_unavailable; 
        
        if (eventType.equals("unavailable") || eventType.equals("buffer")) {
            colorRes = R.color.car_profile_unavailable;
        } else if (eventType.equals("rented_out")) {
            colorRes = R.color.car_profile_rented_out;
        } else if (eventType.equals("inaccessible")) {
            colorRes = R.color.car_profile_inaccessible;
        }
        
        return ContextCompat.getColor(getContext(), colorRes);
    }
    
    /**
     * buffer has no branch of its own here, so it falls to the unavailable text color like any
     * unrecognized type.
     */
    private int eventTextColor(String eventType) {
        int colorRes = R.color.car_profile_unavailable_text; 
        
        if (eventType.equals("unavailable")) {
            colorRes = R.color.car_profile_unavailable_text;
        } else if (eventType.equals("rented_out")) {
            colorRes = R.color.car_profile_rented_out_text;
        } else if (eventType.equals("inaccessible")) {
            colorRes = R.color.car_profile_inaccessible_text;
        }
        
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Divides the date's local time of day in milliseconds by the 86,400,000 ms in a day, so 06:00
     * gives 0.25 and midnight gives 0.
     */
    private float fractionOfDay(DateTime date) {
        long msecsInDay = TimeUnit.DAYS.toMillis(1);
        long msecs = date.getMillisOfDay();
        return ((float) msecs) / ((float) msecsInDay);
    }
    
    /**
     * height is the strip's height in pixels. Each event needs a non-null event_type and both
     * dates; null events are skipped.
     */
    public void setup(DateTime day, ArrayList<ScheduleEvent> events, int height) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (ScheduleEvent e : events) {
            if (e == null) {
                // Skip missing events.
                continue;
            }
            
            boolean starts = DateUtils.isSameDay(e.start_date, day);
            boolean ends = DateUtils.isSameDay(e.end_date, day);
            
            // With height 480, an event from 06:00 to 18:00 on this day gives top 120 and bottom
            // 360, a 240-pixel block. One that started yesterday gets top 0, and one ending
            // tomorrow runs to 480.
            int top = (starts) ? Math.round(height * fractionOfDay(e.start_date)) : 0;
            int bottom = (ends) ? Math.round(height * fractionOfDay(e.end_date)) : height;
            int viewHeight = bottom - top;
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
            // Only the top margin sets the block's position, so every block is measured down from
            // the strip's top edge.
            lp.setMargins(0, top, 0, 0);
            
            if (e.event_type.equals("selected_times")) {
                View eventView;
                eventView = inflater.inflate(R.layout.car_profile_calendar_selected_time, this, false);
                eventView.setLayoutParams(lp);
                
                
                // The top and bottom edges appear only on the days where the selection begins or
                // ends, so the days in between show an open band.
                if (starts) {
                    eventView.findViewById(R.id.selected_time_top).setVisibility(View.VISIBLE);
                }
                
                if (ends) {
                    eventView.findViewById(R.id.selected_time_bottom).setVisibility(View.VISIBLE);
                }
                
                addView(eventView);
            } else {
                TextView eventView;
                eventView = (TextView) inflater.inflate(R.layout.car_profile_calendar_day_event, this, false);
                eventView.setLayoutParams(lp);
                eventView.setBackgroundColor(eventBackgroundColor(e.event_type));
                
                // height / 24.0 is one hour in pixels; with height 480, a block must be taller
                // than 20 pixels to get a label. Blocks that began on an earlier day never get a
                // label, only a color.
                if (starts && viewHeight > height / 24.0) { // Only show the text if the block is longer than an hour.
                    eventView.setTextColor(eventTextColor(e.event_type));
                    
                    // Start and end are formatted with the same pattern and then inserted into the
                    // event text template.
                    DateTimeFormatter formatter = DateTimeFormat.forPattern(getContext().getString(R.string.car_profile_calendar_event_time_format));
                    String start = formatter.print(e.start_date);
                    String end = formatter.print(e.end_date);
                    String label = getContext().getString(R.string.car_profile_calendar_event_text, start, end);
                    eventView.setText(label);
                }
                
                addView(eventView);
            }
        }
    }
}
