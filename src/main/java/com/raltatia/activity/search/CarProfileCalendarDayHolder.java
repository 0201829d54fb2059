/*
 * Holds one day's views in the calendar list and fills them on each bind. For today, it shows a
 * current-time marker placed by how much of the day has passed, and labels the day with a fixed
 * string. For any other day, it hides the marker and formats the date with a resource pattern. The
 * events themselves are drawn by the CarProfileCalendarDay child.
 */
package com.raltatia.activity.search;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DateUtils;

import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent;
import com.raltatia.util.Clock;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CarProfileCalendarDayHolder extends RecyclerView.ViewHolder {
    protected TextView dayLabel;
    protected CarProfileCalendarDay dayContent;
    protected View timeMarker;
    private Clock clock;
    /**
     * May be null, in which case the clock's default zone is used, the same rule as in the
     * adapter.
     */
    private DateTimeZone timeZone;
    private int height;
    
    public CarProfileCalendarDayHolder(View v, Clock clock, DateTimeZone timeZone, int height) {
        super(v);
        this.clock = clock;
        this.timeZone = timeZone;
        this.height = height;
        
        this.dayLabel = (TextView) v.findViewById(R.id.day_label);
        this.dayContent = (CarProfileCalendarDay) v.findViewById(R.id.day_content);
        this.timeMarker = v.findViewById(R.id.current_time);
    }
    
    public void setup(DateTime day, ArrayList<ScheduleEvent> events) {

        // now is read again on every bind, so the marker shows the time of the bind, not the time
        // the holder was created.
        DateTime now = (timeZone != null) ? clock.newDateTime().withZone(timeZone) : clock.newDateTime();
        if (DateUtils.isSameDay(now, day)) {
            timeMarker.setVisibility(View.VISIBLE);
            dayLabel.setText(R.string.today);

            int markerHeight = timeMarker.getLayoutParams().height;
            // New params replace the ones from the layout and keep only the layout's marker
            // height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, markerHeight);
            long msecsInDay = TimeUnit.DAYS.toMillis(1);
            long nowDayTime = now.getMillisOfDay();
            float fraction = ((float) nowDayTime) / ((float) msecsInDay);
            // Subtracting the marker's own height keeps it inside the strip. With height 480, a
            // 4-pixel marker and noon, the offset is round(476 × 0.5) = 238.
            int pixelOffset = Math.round((height - markerHeight) * fraction);
            lp.setMargins(0, pixelOffset, 0, 0);
            
            timeMarker.setLayoutParams(lp);
        } else {
            timeMarker.setVisibility(View.GONE);

            DateTimeFormatter headerFormatter = DateTimeFormat.forPattern(dayLabel.getContext().getString(R.string.calendar_day_header_format));
            dayLabel.setText(headerFormatter.print(day));
        }

        dayContent.setup(day, events, height);
    }
}
