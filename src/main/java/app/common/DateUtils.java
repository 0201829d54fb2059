/*
 * Formats dates, times, trip durations and trip states for display, and rounds or shifts DateTime
 * values. The display methods feed each other: formatDateRange and formatShortDate go through
 * formatDateInternal, and formatTripTime picks its wording from tripStateAt before formatting with
 * formatElapsed. tripStatus prefers the trip_state_group text and falls back to comparing pickup
 * and dropoff dates with the clock's current time. All state is immutable static formatters and
 * period types, so calls may come in any order.
 */
package app.common;

import android.content.Context;

import app.common2.AppConstants;
import app.crashreport.CrashReporter;
import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.util.Clock;
import com.raltatia.util.ViewUtil;
import logging.Logger2;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import util.date.DateFormats;

import java.util.Locale;

public abstract class DateUtils {
    /**
     * Full ISO-8601 date and time printer and parser, with milliseconds and offset.
     */
    public static final DateTimeFormatter isoFormatter = ISODateTimeFormat.dateTime();
    /** ISO-8601 text of a date (null stays null): the datetime package's DateText. */
    public static final datetime.DateText DateTimeCodec = datetime.DateTextKt.dateFormatter();
    public static final DateTimeFormatter timeFormatShort = DateFormats.INSTANCE.getIsoUtcFormatter();
    public static final DateTimeFormatter timeFormatLong = DateFormats.INSTANCE.getCtimeFormatter();
    public static final DateTimeFormatter isoDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    public static final DateTimeFormatter longDateFormat = DateTimeFormat.forPattern("MMMMMMMM dd, yyyy");
    public static final DateTimeFormatter shortDateTimeFormat = DateTimeFormat.forPattern("MMM d h:mm a");
    public static final DateTimeFormatter monthDayFormat = DateTimeFormat.forPattern("MMM d");
    public static final DateTimeFormatter exifDateTimeFormat = DateTimeFormat.forPattern("yyyy:MM:dd HH:mm:ss");
    public static final DateTimeFormatter weekdayDateFormat = DateTimeFormat.forPattern("EEEEEEE MMMMMMMM dd, yyyy");
    public static final DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("MMM d, h:mm a");
    /**
     * Periods built with this type carry years, months, weeks, days, hours and minutes; any
     * seconds and millis are dropped rather than rounded.
     */
    public static final PeriodType periodType = PeriodType.standard().withMillisRemoved().withSecondsRemoved();
    /**
     * Prints weeks, days, hours and minutes with a non-breaking space before each unit so that a
     * number never wraps away from its unit. For example, 9 days and 3 hours prints as 1 week, 2
     * days and 3 hours, in singular or plural as needed.
     */
    public static final PeriodFormatter durationFormatter = new PeriodFormatterBuilder().appendWeeks().appendSuffix("\u00a0week", "\u00a0weeks").appendSeparator(" ").appendDays().appendSuffix("\u00a0day", "\u00a0days").appendSeparator(" ").appendHours().appendSuffix("\u00a0hour", "\u00a0hours").appendSeparator(" ").appendMinutes().appendSuffix("\u00a0min", "\u00a0mins").toFormatter();
    /**
     * Same as periodType without weeks, so a 9-day span stays 9 days instead of 1 week and 2 days.
     */
    public static final PeriodType periodTypeAlt = DateUtils.periodType.withWeeksRemoved();

    public static String formatElapsed(Context context, DateTime start, DateTime end) {
        // Spans shorter than one minute, including negative ones, get a fixed phrase, because
        // periodType drops seconds and would otherwise print an empty period.
        if (end.getMillis() - start.getMillis() < 60000L) {
            return context.getString(R.string.less_than_a_minute);
        }
        return DateUtils.formatPeriod(start, end, periodType);
    }

    public static String formatPeriod(DateTime start, DateTime end, PeriodType type) {
        // Splits the span into the fields of the given type and prints it with Joda's default word
        // formatter, not durationFormatter. A 90-minute span becomes 1 hour and 30 minutes.
        org.joda.time.Period period = new org.joda.time.Period(start, end, type);
        return org.joda.time.format.PeriodFormat.getDefault().print(period);
    }

    public static CharSequence formatDateRange(Context context, DateTime now, DateTime start, DateTime end) {
        String startText = DateUtils.formatDateTime(context, now, start, true);
        // The start always shows its date. The end shows only its time when it falls on the same
        // calendar day as the start, so 9:00 to 17:00 today reads as a date and time followed by a
        // bare time.
        String endText = DateUtils.formatDateTime(context, now, end, !DateUtils.isSameDay(start, end));
        return context.getString(R.string.date_time_range, startText, endText);
    }

    public static String formatShortDate(Context context, DateTime now, DateTime dateTime, int formatRes, boolean showDate) {
        // The date pattern comes from a localized string resource and is parsed again on every
        // call.
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(context.getString(R.string.short_date_format));
        return DateUtils.formatDateInternal(context, now, dateTime, dateFormatter, formatRes, showDate, true);
    }

    private static String formatDateInternal(Context context, DateTime now, DateTime dateTime, DateTimeFormatter dateFormatter, int formatRes, boolean showDate, boolean allowToday) {
        // Spaces become non-breaking so that "3:00 PM" is never split across lines.
        String timeText = ViewUtil.replaceSpacesWithNbsp(DateTimeFormat.shortTime().print(dateTime));
        if (!showDate) {
            return timeText;
        }
        String dateText = ViewUtil.replaceSpacesWithNbsp(dateFormatter.print(dateTime));
        // The date is replaced by the localized "today" text only when the caller allows it, which
        // formatWeeklyRange does not.
        if (DateUtils.isSameDay(now, dateTime) && allowToday) {
            dateText = context.getString(R.string.today);
        }
        // formatRes takes two arguments, the date text first and then the time text.
        return context.getString(formatRes, dateText, timeText);
    }

    public static String formatDateTime(Context context, DateTime now, DateTime dateTime, boolean showDate) {
        return DateUtils.formatShortDate(context, now, dateTime, R.string.date_time, showDate);
    }

    public static CharSequence formatWeeklyRange(Context context, DateTime now, DateTime start, DateTime end) {
        DateTimeFormatter dayFormatter;
        boolean sameDay = DateUtils.isSameDay(start, end);
        if (sameDay) {
            // For a same-day range the full weekday name is followed by a literal "s,", giving
            // "Mondays,". Otherwise the short name such as "Mon" is used.
            dayFormatter = DateTimeFormat.forPattern("EEEEEEEE's,");
        } else {
            dayFormatter = DateTimeFormat.forPattern("E");
        }
        String startText = DateUtils.formatDateInternal(context, now, start, dayFormatter, R.string.weekly_date_time, true, false);
        // The end weekday is shown only when the range spans two days. allowToday is false for
        // both ends, so a weekly slot never reads as today.
        String endText = DateUtils.formatDateInternal(context, now, end, dayFormatter, R.string.weekly_date_time, !sameDay, false);
        return context.getString(R.string.date_time_range, startText, endText);
    }

    /**
     * These three use the device's default zone and system time, not the Clock passed to
     * tripStatus.
     */
    public static String currentZoneId() {
        return DateTime.now().getZone().getID();
    }

    public static int currentHourOfDay() {
        return DateTime.now().getHourOfDay();
    }

    public static int currentMinuteOfHour() {
        return DateTime.now().getMinuteOfHour();
    }

    public static String formatTripTime(Context context, DateTime now, DateTime start, DateTime end) {
        // Rejects a start for which start.isAfter(end) holds. The exception has no message.
        if (start.isAfter(end)) {
            throw new IllegalArgumentException();
        }
        // The wording depends on the state. A completed trip shows its whole length, an upcoming
        // one the time until start, and an active one the time until end.
        AppConstants.BookingStatus bookingStatus = DateUtils.tripStateAt(now, start, end);
        if (bookingStatus.equals(AppConstants.BookingStatus.COMPLETED)) {
            return DateUtils.formatElapsed(context, start, end);
        }
        if (bookingStatus.equals(AppConstants.BookingStatus.UPCOMING)) {
            String untilStart = DateUtils.formatElapsed(context, now, start);
            return context.getString(R.string.starts_in_time, untilStart);
        }
        String untilEnd = DateUtils.formatElapsed(context, now, end);
        return context.getString(R.string.time_remaining, untilEnd);
    }

    /**
     * Shifts the instant by the difference between the target zone's offset and the dateTime's own
     * zone offset, so the result's millis read as wall-clock time in that zone. For example, a UTC
     * dateTime with a target zone at +2h gains 7200000 ms.
     */
    public static long adjustedMillis(DateTime dateTime, DateTimeZone zone) {
        long millis = dateTime.getMillis();
        long offset = DateUtils.offsetMillis(dateTime, zone);
        return millis + offset;
    }

    private static long offsetMillis(DateTime dateTime, DateTimeZone zone) {
        long millis = dateTime.getMillis();
        // A null zone adds no offset, so adjustedMillis then returns dateTime.getMillis() unchanged. A
        // null from parseZone can be passed in directly.
        if (zone == null) {
            return 0L;
        }
        DateTimeZone ownZone = dateTime.getZone();
        // Both offsets are read at the same instant, so daylight-saving rules apply as of
        // dateTime.
        long targetOffset = zone.getOffset(millis);
        long ownOffset = ownZone.getOffset(millis);
        return targetOffset - ownOffset;
    }

    public static AppConstants.BookingStatus tripStatus(Clock clock, SmallRental smallRental) {
        String canceled = "CANCELED";
        // The server-side state group always wins. Comparing each constant with the field also
        // lets a null group fall through without throwing.
        if (canceled.equals(smallRental.trip_state_group)) {
            return AppConstants.BookingStatus.CANCELED;
        }
        String ended = "ENDED";
        if (ended.equals(smallRental.trip_state_group)) {
            return AppConstants.BookingStatus.COMPLETED;
        }
        String inTrip = "IN_TRIP";
        if (inTrip.equals(smallRental.trip_state_group)) {
            return AppConstants.BookingStatus.ACTIVE;
        }
        String evneVo = "PRE_TRIP";
        if (evneVo.equals(smallRental.trip_state_group)) {
            return AppConstants.BookingStatus.UPCOMING;
        }
        // The date fallback runs only when none of the four groups matches. It calls end.isAfter,
        // so dropoff_date must be non-null here.
        DateTime now = clock.newDateTime();
        DateTime pickup = smallRental.pickup_date;
        DateTime dropoff = smallRental.dropoff_date;
        return DateUtils.tripStateAt(now, pickup, dropoff);
    }

    public static AppConstants.BookingStatus tripStateAt(DateTime now, DateTime start, DateTime end) {
        AppConstants.BookingStatus status;
        // The completed check comes first, so it wins over upcoming or active whenever end.isAfter(now)
        // is false.
        if (!end.isAfter(now)) {
            return AppConstants.BookingStatus.COMPLETED;
        }
        // isAfter is strict, so a trip whose start equals now is ACTIVE, not UPCOMING.
        if (start.isAfter(now)) {
            status = AppConstants.BookingStatus.UPCOMING;
        } else {
            status = AppConstants.BookingStatus.ACTIVE;
        }
        return status;
    }

    public static DateTimeZone parseZone(String zoneId) {
        try {
            // Unknown zone IDs throw IllegalArgumentException. That failure is logged, sent to the
            // crash reporter and turned into a null return, which offsetMillis treats as no shift.
            return DateTimeZone.forID(zoneId);
        }
        catch (IllegalArgumentException illegalArgumentException) {
            String message = illegalArgumentException.getMessage();
            Logger2.d(message);
            CrashReporter crashReporter = CrashReporter.INSTANCE;
            crashReporter.logException(illegalArgumentException);
            return null;
        }
    }

    public static boolean overlaps(DateTime start, DateTime end) {
        // The Interval constructor throws if end is before start. containsNow is true for a start
        // at or before now and an end strictly after it.
        org.joda.time.Interval interval = new org.joda.time.Interval(start, end);
        return interval.containsNow();
    }

    /**
     * Year and day of year are read in each argument's own zone, so two DateTimes for the same
     * instant in different zones can compare as different days.
     */
    public static boolean isSameDay(DateTime first, DateTime second) {
        // False whenever either argument is null. Otherwise year and day of year must match.
        return first != null && second != null && first.getYear() == second.getYear() && first.getDayOfYear() == second.getDayOfYear();
    }

    /**
     * Only values 0 to 99 are expanded, using the leading digits of the current year. If the year gives
     * 2024 and year is 7, century is "20" and the result is 2007. Negative and larger values
     * return unchanged.
     */
    public static int expandYear(DateTime dateTime, int year) {
        if (year < 100 && year >= 0) {
            String fullYear = String.valueOf(dateTime.getYear());
            // The century is every digit except the last two of the reference year, so 2024 gives
            // "20".
            String century = fullYear.substring(0, fullYear.length() - 2);
            // %02d pads single digits, so 7 becomes "07" and not "7".
            String expanded = String.format(Locale.US, "%s%02d", century, Integer.valueOf(year));
            return Integer.parseInt(expanded);
        }
        return year;
    }

    public static DateTime floorToMinutes(DateTime dateTime, int minutes) {
        // Only step sizes from 1 to 60 that divide 60 evenly are accepted, so steps always line up
        // with the top of the hour.
        if (minutes >= 1) {
            int minutesPerHour = 60;
            if (minutesPerHour % minutes == 0) {
                // Steps are counted from the start of the current hour, so 10:23 with 15-minute
                // steps is measured as 23 minutes past 10:00.
                DateTime baseTime = dateTime.hourOfDay().roundFloorCopy();
                org.joda.time.Duration elapsed = new org.joda.time.Duration(baseTime, dateTime);
                double steps = elapsed.getMillis() / 60000.0 / (double) minutes;
                // The cast applies to the floored steps before multiplying. For example,
                // elapsed.getMillis() of 1380000 with minutes 15 gives steps 1.53 and offset 15.
                int offset = (int) Math.floor(steps) * minutes;
                return baseTime.plusMinutes(offset);
            }
        }
        // Reached for 0, negative values and non-divisors such as 7 or 45.
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("minutes must be a factor of 60");
        throw illegalArgumentException;
    }

    public static DateTime ceilToMinutes(DateTime dateTime, int minutes) {
        if (minutes >= 1) {
            int minutesPerHour = 60;
            if (minutesPerHour % minutes == 0) {
                DateTime baseTime = dateTime.hourOfDay().roundFloorCopy();
                org.joda.time.Duration elapsed = new org.joda.time.Duration(baseTime, dateTime);
                double steps = elapsed.getMillis() / 60000.0 / (double) minutes;
                // Any fraction, even a single millisecond, rounds up. For example, 10:50 with
                // 15-minute steps gives steps 3.33, ceiling 4 and offset 60, which lands on 11:00.
                // An exact 10:15 stays unchanged.
                int offset = (int) Math.ceil(steps) * minutes;
                return baseTime.plusMinutes(offset);
            }
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("minutes must be a factor of 60");
        throw illegalArgumentException;
    }
}
