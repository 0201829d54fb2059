/*
 * Stores midnight on the first day of the given date's month, plus a days list pre-filled with one
 * null per day of that month, e.g. 29 nulls for a date in a leap-year February.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ScheduleMonth {
    public List<ScheduleDay> days = new ArrayList<>();
    public final DateTime firstDay;

    public ScheduleMonth(DateTime monthOfYear) {
        int daysInMonth = monthOfYear.dayOfMonth().getMaximumValue();
        this.firstDay = monthOfYear.withDayOfMonth(1).withTimeAtStartOfDay();

        // One empty slot per day of the month
        for(int i = 0; i < daysInMonth; ++i) {
            this.days.add(null);
        }

    }
}
