/*
 * One schedule entry: type, start and end dates, original start and end dates, an Integer
 * recurs_weekly flag, and rental and event ids.
 */
package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

public class ScheduleEvent {
    public String event_type;
    public DateTime end_date;
    public DateTime start_date;
    public Integer recurs_weekly;
    public String rental_id;
    public DateTime original_end_date;
    public String event_id;
    public DateTime original_start_date;
}
