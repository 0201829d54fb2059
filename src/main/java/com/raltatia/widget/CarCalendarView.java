package com.raltatia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.schedule.CarAvailabilityCalendar;
import app.schedule.ScheduleDay;

import com.raltatia.android.R;
import com.raltatia.util.Clock;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import java.util.Calendar;
import java.util.Locale;

/**
 * View that displays a car calendar.
 */
public abstract class CarCalendarView extends View {


    protected CarAvailabilityCalendar carCalendar = null;
    protected boolean enabled = false;

    protected float strokeWidth;

    protected float textMargin;

    protected Clock clock = null;
    /**
     * Set only by update; while null, getFirstDayOfCalendar returns null.
     */
    protected DateTime today = null;
    /**
     * While null, getFirstVisibleDay and alignToWeekStart return null.
     */
    protected Locale locale = null;

    @ColorInt protected int lightLineColor;
    @ColorInt protected int darkLineColor;
    @ColorInt protected int darkTextColor;
    @ColorInt protected int lightTextColor;

    protected Paint linePaint;
    protected Paint textPaint;
    protected Paint fillPaint;

    /** Rectangle for drawing. */
    protected Rect bounds = new Rect();

    /** Block object for data and drawing */
    protected CarCalendarBlock calendarBlock;

    /** Event for attached listener **/
    protected OnDaySelectedListener onDaySelectedListener = null;

    public CarCalendarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initResources(context);
    }

    /**
     * Normalizes a date.
     */
    protected static DateTime normalizeDate(DateTime date) {
        return date.withDayOfMonth(1)
                .plusMonths(1)
                .withTimeAtStartOfDay()
                .minusMinutes(1);
    }

    /**
     * Steps a date until it falls on the first day of the week in the specified locale.
     * If the date is already on such a day, that date is returned.
     *
     * @return a date object whose day is the first day of the week according to {@code locale},
     * or <code>null</code> if <code>date</code> or <code>locale</code> is <code>null</code>
     */
    static DateTime moveToFirstDayOfWeek(DateTime date, Locale locale) {
        if (date == null || locale == null) {
            return null;
        }

        // The first day of the week comes from the JVM calendar for the locale, for example Sunday
        // for en_US and Monday for fr_FR.
        Calendar cal = Calendar.getInstance(locale);
        int firstDayOfWeekInJodaFormat = toWeekdayIndex(cal.getFirstDayOfWeek());
        // toWeekdayIndex always returns a Joda constant from MONDAY (1) to SUNDAY (7); these are
        // the values getDayOfWeek() is compared with.
        while (date.getDayOfWeek() != firstDayOfWeekInJodaFormat) {
            date = date.minusDays(1);
        }

        return date;
    }

    /**
     * Calendar numbers days Sunday 1 to Saturday 7, while Joda uses Monday 1 to Sunday 7, so
     * values cannot be passed across unchanged. Example: Calendar.MONDAY (2) maps to
     * DateTimeConstants.MONDAY (1). Any other input falls back to Saturday.
     */
    private static int toWeekdayIndex(int jvmCalendarIndex) {
        switch (jvmCalendarIndex) {
            case Calendar.SUNDAY:
                return DateTimeConstants.SUNDAY;
            case Calendar.MONDAY:
                return DateTimeConstants.MONDAY;
            case Calendar.TUESDAY:
                return DateTimeConstants.TUESDAY;
            case Calendar.WEDNESDAY:
                return DateTimeConstants.WEDNESDAY;
            case Calendar.THURSDAY:
                return DateTimeConstants.THURSDAY;
            case Calendar.FRIDAY:
                return DateTimeConstants.FRIDAY;
            case (Calendar.SATURDAY):
            default:
                return DateTimeConstants.SATURDAY;
        }
    }

    protected static DateTime lastDayOfWeek(DateTime date) {
        return normalizeDate(date.plusMonths(6));
    }

    /**
     * Gets the first day shown on the calendar for the given date.
     *
     * @param date target date
     * @return <code>null</code> if <code>date</code> or <code>locale</code> is <code>null</code>,
     * the first visible day otherwise.
     */
    protected DateTime getFirstVisibleDay(DateTime date) {
        // Returns null until update has supplied a locale.
        if (date == null || locale == null) {
            return null;
        }

        DateTime firstDay = alignToWeekStart(date.withDayOfMonth(1));
        if (!date.toLocalDate().isBefore(firstDay.toLocalDate().plusWeeks(5))) {
            firstDay = firstDay.plusWeeks(1);
        }
        return firstDay;
    }

    /**
     * @param date a date
     * @return that date aligned with the week start in the current locale
     */
    protected DateTime alignToWeekStart(DateTime date) {
        return moveToFirstDayOfWeek(date, locale);
    }

    /**
     * Gives the number of blocks that should be drawn on an arbitrary day.
     *
     * @param date target date
     * @return number of calendar blocks to display on {@code date}
     */
    protected int getEventCount(DateTime date) {
        // Counts 0 when no calendar is set, when the day is missing, or when it has no event list.
        if (carCalendar != null) {
            ScheduleDay day = carCalendar.getDay(date);

            if (day != null && day.events != null) {
                return day.events.size();
            }
        }
        return 0;
    }

    /**
     * Runs from the constructor, so an override executes before the subclass's own field
     * initialisers. The paints and calendarBlock exist before update or any drawing.
     */
    protected void initResources(Context context) {
        Resources r = context.getResources();
        strokeWidth = r.getDimension(R.dimen.car_calendar_stroke_width);
        textMargin = r.getDimension(R.dimen.car_calendar_text_margin);

        lightLineColor = ContextCompat.getColor(context, R.color.calendar_line_light);
        darkLineColor = ContextCompat.getColor(context, R.color.calendar_line_dark);
        darkTextColor = ContextCompat.getColor(context, R.color.calendar_text_dark);
        lightTextColor = ContextCompat.getColor(context, R.color.calendar_text_light);

        // Lines
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lightLineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        // Text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(lightLineColor);
        textPaint.setTextSize(r.getDimension(R.dimen.text_size_medium));

        // Background
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        // Block Object for data and drawing
        calendarBlock = new CarCalendarBlock(context);
    }

    /**
     * Gets the first day that should be displayed on the calendar.
     *
     * @return first displayed day
     */
    protected DateTime getFirstDayOfCalendar() {
        // Returns null until update has set today and the locale.
        return getFirstVisibleDay(today);
    }

    /**
     * Sets the {@link Clock} and locale of the caller, then redraw.
     */
    public void update(Clock clock, Locale locale) {
        // clock must be non-null. today is read from it once here and does not advance until
        // update is called again.
        this.clock = clock;
        this.today = clock.newDateTime();
        this.locale = locale;
        this.invalidate();
    }

    /**
     * Sets current calendar to display, then redraw.
     *
     * @param carCalendar calendar data
     */
    public void setCarCalendar(CarAvailabilityCalendar carCalendar) {
        // Accepts null; getEventCount then returns 0 for every day.
        this.carCalendar = carCalendar;
        this.invalidate();
    }

    /**
     * Sets listener for the view to perform a defined behavior
     * with a selected day.
     *
     * @param listener listener for the view
     */
    public void setOnDaySelectedListener(OnDaySelectedListener listener){
        this.onDaySelectedListener = listener;
    }


    public interface OnDaySelectedListener {
        /**
         * Fired when a day on the calendar is selected
         */
        void onDaySelected();

        /**
         * Fired when a block inside a day is selected
         */
        void onEventSelected(CalendarPopupArrowDrawer.DayArrowInfo dayArrowInfo);
    }
}
