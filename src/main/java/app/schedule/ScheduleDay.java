/*
 * Pairs a fixed date with a public, initially empty, mutable list of that day's schedule events.
 */
package app.schedule;

import com.raltatia.api_old.getaround3.model.data.ScheduleEvent;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ScheduleDay {
    public ArrayList<ScheduleEvent> events = new ArrayList<>();
    public final DateTime date;

    public ScheduleDay(DateTime date) {
        this.date = date;
    }
}
