/*
 * Turns a schedule event's start and end dates into display text, using the weekly format when
 * recurs_weekly is 1 and a date range otherwise.
 */
package com.raltatia.activity.owner

import android.content.Context
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import app.common.DateUtils
import org.joda.time.DateTime

fun formatEventDates(context: Context, event: ScheduleEvent?, now: DateTime): CharSequence? {
    // A null event throws here; a missing date returns null instead.
    if (event!!.start_date == null || event.end_date == null) return null
    return if (event.recurs_weekly == 1) {
        DateUtils.formatWeeklyRange(context, now, event.start_date, event.end_date)
    } else {
        DateUtils.formatDateRange(
            context,
            now,
            event.start_date,
            event.end_date,
        )
    }
}
