package co.lorbemex.android;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the support desk's API (ISO 8601 in UTC) and their display forms.
 */
public final class DateUtils {

    /** The API's date format; callers set its time zone (UTC) before formatting. */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"
    };

    private DateUtils() {
    }

    /**
     * Null for null or text in none of the API's forms.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String format(Date date) {
        return format(date, Locale.getDefault());
    }

    /**
     * Date and time in the given locale's medium and short forms; "" for null.
     */
    public static String format(Date date, Locale locale) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(date);
    }

    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * A wait in seconds as elapsed time, "MM:SS" (or "H:MM:SS").
     */
    public static String formatDuration(Context context, int seconds) {
        return android.text.format.DateUtils.formatElapsedTime(seconds);
    }

    /**
     * Calendar days from the first date to the second (negative when the second is earlier).
     */
    public static int daysBetween(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
