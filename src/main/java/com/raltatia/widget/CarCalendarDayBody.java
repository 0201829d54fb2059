/*
 * Draws a scrollable calendar grid: day columns run across, hour rows run down, with a header row
 * of day labels, a left column of two-hourly time labels, event blocks per day and a line at the
 * current time. Position is always the committed offset plus the current gesture's drag
 * (scrollOffsetX + dragX, scrollOffsetY + dragY). The gesture callbacks update these values,
 * onDraw clamps them and renders, and computeRange turns the vertical offset into a visible time
 * window that both drawing and tap handling read. A tap resolves to a day cell; if that cell is
 * partly hidden, an animator slides dragX to snap it into view, and FlingEndListener commits the
 * offset and reports the selection. onAttachedToWindow must run before touches arrive, because it
 * creates gestureDetector.
 */
package com.raltatia.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.schedule.ScheduleDay;

import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Scrollable grid of days and hours showing a car's calendar events.
 */
public class CarCalendarDayBody extends CarCalendarView {

  /**
   * A single instance is reused: computeRange overwrites it on each call, and onDraw advances
   * firstDay while drawing labels, so its values last only until the next computeRange.
   */
  private static class VisibleRange {
    public DateTime startTime;
    public DateTime endTime;
    public DateTime firstDay;
    public float offsetY;

    /**
     * Start of the day, plus one day, minus one minute, so any time on a day maps to 23:59 of that
     * same day.
     */
    public static DateTime endOfDay(DateTime day) {
      return day.withTimeAtStartOfDay().plusDays(1).minusMinutes(1);
    }
  }

  /**
   * Editable mode starts the columns one day earlier, uses the header offset instead of the
   * time-column offset, and draws events with calendarBlock instead of flat rectangles.
   */
  private boolean editable = false;
  /**
   * Both formatters are built lazily in onDraw from string resources and then reused.
   */
  private DateTimeFormatter dayFormatter = null;
  private DateTimeFormatter timeFormatter = null;
  /**
   * Shared by drawHorizontalLines, which resets it before each line.
   */
  private final Path path = new Path();
  private VisibleRange visibleRange = new VisibleRange();

  private Paint nowPaint;
  private Paint blockPaint;
  private DashPathEffect dashEffect;

  /** Width of the grid lines: the calendar's stroke width. */
  private float lineWidth;
  /** Gap between side-by-side blocks in a day column, and between a block and the column edge. */
  private float blockSpacing;
  /** True while the snap animation runs; set by FlingEndListener. */
  private boolean animating;

  /**
   * Also sets the height of one hour row, since getCellHeight is headerRowHeight minus lineWidth.
   */
  private float headerRowHeight;
  private float headerOffsetX;
  private float timeColumnWidth;
  private float minBlockWidth;

  public CarCalendarDayBody(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  @Override
  protected void initResources(Context context) {
    // Must run first: lineWidth, nowPaint and textPaint below read strokeWidth, linePaint and
    // textPaint from the parent class.
    super.initResources(context);

    lightTextColor = androidx.core.content.ContextCompat.getColor(context,
        R.color.calendar_day_body_text_light);

    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(lightTextColor);

    nowPaint = new Paint(linePaint);
    nowPaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.calendar_now));
    blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    blockPaint.setStyle(Paint.Style.FILL);
    blockPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.calendar_readonly_block));

    headerRowHeight = getResources().getDimension(R.dimen.car_calendar_header_row_height);
    // Overwritten by the setEditable(false) call at the end of this method.
    headerOffsetX = getResources().getDimension(R.dimen.car_calendar_header_offset_x);
    timeColumnWidth = getResources().getDimension(R.dimen.car_calendar_time_column_width);
    minBlockWidth = getResources().getDimension(R.dimen.car_calendar_day_min_block_width);
    lineWidth = strokeWidth;
    blockSpacing = getResources().getDimension(R.dimen.car_calendar_block_spacing);

    // Non-editable is the starting mode, so headerOffsetX becomes the time column width plus one
    // line width and the day columns begin to the right of the time column.
    setEditable(false);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    GestureDetector.SimpleOnGestureListener gestureListener =
        new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onDown(MotionEvent e) {
            // Folds the last gesture's drag into the committed offsets, so the next drag is
            // measured from zero.
            scrollOffsetX += dragX;
            dragX = 0;

            scrollOffsetY += dragY;
            dragY = 0;

            invalidate();

            return true;
          }

          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Fling is consumed with no momentum scrolling.
            return true;
          }

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
            // dragX is the total displacement since the gesture began (e2 minus e1), not the step
            // distance; the previous value is kept so onDraw can revert a drag that goes past a
            // bound.
            previousDragX = dragX;
            dragX = e2.getX() - e1.getX();
            previousDragY = dragY;
            dragY = e2.getY() - e1.getY();

            invalidate();

            if (onDaySelectedListener != null) {
              onDaySelectedListener.onDaySelected();
            }
            return true;
          }

          @Override
          public boolean onSingleTapConfirmed(MotionEvent e) {
            final OnDaySelectedListener listener = onDaySelectedListener;
            if (listener == null) {
              // Listener not yet registered, ignore for now.
              return true;
            }

            // Ignore taps on the time column.
            if (e.getX() < timeColumnWidth) {
              return true;
            }

            // Maps the tap to a column index counted from the leftmost date. For example, with
            // cellWidth 320, headerOffsetX 122 and no scroll, a tap at x 500 gives 1.18, which
            // floors to 1, so the next day is selected (non-editable) or today (editable, which
            // starts a day earlier).
            float cellWidth = getCellWidth();
            float cellHeight = getCellHeight();
            DateTime dragDate = getNow();
            float cellOffset = ((e.getX() - dragX - scrollOffsetX - headerOffsetX) / cellWidth);
            int selectedDateOffset = (int) Math.floor(cellOffset);
            DateTime selectedDate = (editable ? dragDate.minusDays(1) : dragDate)
                .plusDays(selectedDateOffset);

            // Java % keeps the dividend's sign, so with a negative scroll this is headerOffsetX
            // plus a value in (-cellWidth, 0].
            float cellFractionX = headerOffsetX + (dragX + scrollOffsetX) % cellWidth;

            // cellX becomes the same x as the vertical line onDraw draws for this column: the
            // column's offset from the leftmost drawn date times cellWidth.
            float offsetDay = Days.daysBetween(offsetDate(dragDate), selectedDate).getDays();
            float cellX = cellFractionX - lineWidth / 2f + offsetDay * cellWidth;
            float offsetY = getHeaderOffsetY();
            // Top of the first visible row, including the fractional-hour shift; rounding then
            // snaps the tap to the nearest row line.
            float tapCellY = offsetY + computeRange(dragDate).offsetY;
            int lineOffsetY = Math.round((e.getY() - tapCellY) / getCellHeight());
            float cellY = tapCellY + (lineOffsetY * getCellHeight());
            float arrowX = cellX;
            final CalendarPopupArrowDrawer.ArrowPosition arrowSide;

            // A snapped row above the grid's top means the tap hit the header.
            if (cellY < offsetY) {
              // Ignore taps in the header area.
              return true;
            }
            // Cells whose centre is in the upper half of the view get a TOP arrow; all others get
            // BOTTOM.
            if (cellY + cellHeight / 2 < getHeight() / 2) {
              arrowSide = CalendarPopupArrowDrawer.ArrowPosition.TOP;
            } else {
              arrowSide = CalendarPopupArrowDrawer.ArrowPosition.BOTTOM;
            }

            // If user selects a cell in the far left column force it to snap unless already snapped
            float snapOffset = 0;

            // The column is cut off by the time column, so snapOffset is the rightward shift that
            // puts its left edge on the time column border.
            if (cellX < timeColumnWidth + lineWidth / 2f) {
              snapOffset = (timeColumnWidth + lineWidth / 2f) - cellX;
              // This is for the CalendarPopup where we want to point the arrow at the center of
              // the selected cell.
              arrowX = timeColumnWidth + lineWidth / 2f + cellWidth / 2;
            }

            // Cell cut off on the right: snap it into view
            if (cellX + cellWidth > getWidth()) {
              // A negative snapOffset shifts left until the column's right edge meets the view's
              // edge; when both cases hold, this one wins because it is assigned last.
              snapOffset = getWidth() - cellWidth - cellX;
              arrowX = getWidth() - cellWidth / 2;
            }

            // Flip these coordinates from local to screen
            int[] screenPos = {0, 0};
            // Only y is converted to screen coordinates; the x values stay local to the view.
            getLocationOnScreen(screenPos);
            int yScreen = screenPos[1];

            // Nothing to snap, so the selection is reported at once with the cell centre;
            // otherwise the grid slides first and the report waits for the animation.
            if (snapOffset == 0) {
              listener.onEventSelected(new CalendarPopupArrowDrawer.DayArrowInfo(
                  selectedDate,
                  cellX + cellWidth / 2,
                  cellY + yScreen,
                  arrowSide));
            } else {
              listener.onDaySelected();
              // onDown has already zeroed dragX, so animating from it to snapOffset moves the grid
              // by exactly snapOffset; the field lets touchListener cancel the animation on the
              // next press.
              scrollAnimator = ValueAnimator.ofFloat(dragX, snapOffset);
              scrollAnimator.setInterpolator(new DecelerateInterpolator());
              scrollAnimator.setDuration(500);
              scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                  dragX = (Float) animation.getAnimatedValue();
                  invalidate();
                }
              });

              // Only a day with events is reported when the snap ends; snapping to an empty day
              // just scrolls.
              scrollAnimator.addListener(new FlingEndListener(
                  selectedDate,
                  getEventCount(selectedDate) > 0,
                  arrowX,
                  yScreen + cellY,
                  arrowSide
              ));
              scrollAnimator.start();
            }
            return true;
          }
        };

    gestureDetector = new androidx.core.view.GestureDetectorCompat(getContext(), gestureListener);
    setOnTouchListener(touchListener);
  }

  /**
   * After a snap animation, commits the final dragX into scrollOffsetX and may report the saved
   * selection.
   */
  private class FlingEndListener implements Animator.AnimatorListener {
    private final DateTime date;
    private final boolean dispatchOnEnd;
    private final float x;
    private final float y;
    private final CalendarPopupArrowDrawer.ArrowPosition side;

    public FlingEndListener(DateTime date,
                            boolean dispatchOnEnd,
                            float x,
                            float y,
                            CalendarPopupArrowDrawer.ArrowPosition side) {
      this.date = date;
      this.dispatchOnEnd = dispatchOnEnd;
      this.x = x;
      this.y = y;
      this.side = side;
    }

    private void finish(boolean cancelled) {
      // animating is cleared on both end and cancel, and the animated dragX is folded into
      // scrollOffsetX, so the grid stays where the animation stopped.
      animating = false;
      scrollOffsetX += dragX;
      dragX = 0;
      previousDragX = 0;
      invalidate();

      final OnDaySelectedListener listener = onDaySelectedListener;
      // Called from onAnimationCancel with true, so that callback never reports; only the end
      // callback can report, and only for days with events.
      if (listener != null && !cancelled && dispatchOnEnd) {
        listener.onEventSelected(new CalendarPopupArrowDrawer.DayArrowInfo(
            date, x, y, side
        ));
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      finish(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      finish(false);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
      // no-op
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // touchListener reads this to decide whether a new press must cancel the animator.
      animating = true;
    }
  }

  /**
   * Leftmost drawn date: whole cells scrolled, with the cast truncating toward zero. For example,
   * an offset of -650 with cellWidth 300 gives -2.17, so -2, and now minus -2 days is two days
   * ahead.
   */
  private DateTime offsetDate(DateTime now) {
    DateTime dragDate = now.minusDays((int) ((dragX + scrollOffsetX) / getCellWidth()));
    return editable ? dragDate.minusDays(1) : dragDate;
  }

  /**
   * Returns fractional hours (5,400,000 ms gives 1.5), negative when end is before start, and 0
   * when either date is null.
   */
  private float hoursBetween(DateTime end, DateTime start) {
    if (end == null || start == null) return 0;
    return (end.getMillis() - start.getMillis()) / 3600000f;
  }

  private float getCellWidth() {
    // Always three columns. For example, width 1080, lineWidth 2 and headerOffsetX 122 give (1080
    // + 2 - 122) / 3 = 320.
    return (getWidth() + lineWidth - headerOffsetX) / 3;
  }

  private float getCellHeight() {
    return headerRowHeight - lineWidth;
  }

  private float getHeaderOffsetY() {
    // The grid body starts at the middle of the header's bottom line.
    return headerRowHeight - lineWidth / 2f;
  }

  /**
   * Draws one line per hour row, starting at offsetY plus the range's fractional shift, and stops
   * one row past the bottom so a partly visible row still gets its line. Odd lines are dashed and
   * cross the time column; even lines are solid and start at its edge. It reads visibleRange, so
   * computeRange must run first.
   */
  private void drawHorizontalLines(Canvas canvas, float offsetY, float cellHeight) {
    linePaint.setColor(lightLineColor);
    for (float i = offsetY + visibleRange.offsetY, line = 0;
         i < getHeight() + cellHeight;
         i += cellHeight, ++line) {
      path.reset();

      if (line % 2 == 1) {
        linePaint.setPathEffect(dashEffect);
        path.moveTo(0, i);
      } else {
        linePaint.setPathEffect(null);
        path.moveTo(timeColumnWidth, i);
      }

      path.lineTo(getWidth(), i);
      canvas.drawPath(path, linePaint);
    }
    // Resets the dash so later linePaint drawing is solid.
    linePaint.setPathEffect(null);
  }

  /**
   * Clock time is moved into the calendar's timezone when it has one, so day boundaries and
   * minute-of-day follow that zone.
   */
  private DateTime getNow() {
    DateTime now = clock.newDateTime();
    if (carCalendar != null && carCalendar.timezone != null) {
      now = now.withZone(carCalendar.timezone);
    }
    return now;
  }

  /**
   * Picks the first visible hour: the current time is centred when possible, the view is pinned to
   * hour 0 when the current time is in the top half, and it is clamped so the view does not run
   * past midnight; the vertical scroll in hours is then subtracted. For example, a body 901 px
   * tall with 98 px rows shows 9.19 hours, and at 14:30 the offset is (1421 - 450.5) / 98 = 9.90
   * hours.
   */
  private VisibleRange computeRange(DateTime now) {
    float cellHeight = getCellHeight();
    float headerHeight = getHeight() - getHeaderOffsetY();
    float middleOfPage = headerHeight / 2;
    // Represents amount of hours that can fit on one page
    float visibleHours = headerHeight / cellHeight;
    float currentHour = now.getMinuteOfDay() / 60f;
    float offsetHour;
    if (currentHour + visibleHours > 24) {
      offsetHour = 24 - visibleHours;
    } else {
      if ((currentHour * cellHeight) >= middleOfPage) {
        offsetHour = ((currentHour * cellHeight) - middleOfPage) / cellHeight;
      } else {
        offsetHour = 0;
      }
    }

    offsetHour -= (scrollOffsetY + dragY) / getCellHeight();
    // Truncates to an even hour, so firstDay sits on a two-hour label boundary and the rest
    // becomes a pixel shift: 9.90 gives firstDay 08:00, a partial 1.90 hours, offsetY -186 and
    // startTime about 09:54. A negative offsetHour truncates toward zero, giving a negative
    // partial and a downward shift.
    int offsetHourTrunc = (int) (offsetHour / 2) * 2;
    float offsetHourPartial = offsetHour - offsetHourTrunc;
    visibleRange.firstDay = now.withTimeAtStartOfDay().plusHours(offsetHourTrunc);
    visibleRange.offsetY = -(cellHeight) * offsetHourPartial;
    visibleRange.startTime = visibleRange.firstDay.plusMillis((int) (3600000 * offsetHourPartial));
    visibleRange.endTime = visibleRange.startTime.plusMillis((int) (3600000 * visibleHours));
    // A window that crosses midnight is clamped to 23:59 of the start day; onDraw tests for this
    // exact value to detect over-scrolling.
    if (visibleRange.endTime.toLocalDate().isAfter(visibleRange.startTime.toLocalDate())) {
      visibleRange.endTime = VisibleRange.endOfDay(visibleRange.startTime);
    }

    return visibleRange;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    DateTime now = getNow();

    // Read-only mode cannot scroll before today, so any non-negative total offset resets to the
    // start.
    if (!editable && (scrollOffsetX + dragX) >= 0) {
      dragX = 0;
      previousDragX = 0;
      scrollOffsetX = 0;
    }

    float cellWidth = getCellWidth();
    LocalDate endWeek = lastDayOfWeek(now).toLocalDate();
    LocalDate todayDate = now.toLocalDate();
    // Limits leftward scrolling to daysLeft columns. For example, 4 days left with cellWidth 320
    // reverts any drag past -1280 to the previous drag step.
    int daysLeft = Days.daysBetween(todayDate, endWeek).getDays() - 1;

    if (dragX + scrollOffsetX < -(daysLeft * cellWidth)) {
      dragX = previousDragX;
    }

    // Computed after the clamps so it matches the corrected offsets.
    DateTime dragDate = offsetDate(now);

    if (dayFormatter == null) {
      dayFormatter = DateTimeFormat.forPattern(getResources().getString(R.string.calendar_day_header_format));
    }
    if (timeFormatter == null) {
      timeFormatter = DateTimeFormat.forPattern(getResources().getString(R.string.calendar_day_time_format));
    }

    if (dashEffect == null) {
      float dashPixelLength = getResources().getDimension(R.dimen.car_calendar_dash_length);
      // Dash and gap have equal lengths.
      dashEffect = new DashPathEffect(
          new float[]{dashPixelLength, dashPixelLength, dashPixelLength, dashPixelLength}, 0);
    }

    // clear the header background
    canvas.drawRect(0, 0, getWidth(), headerRowHeight, fillPaint);

    // Draw horizontal lines across page for header
    linePaint.setColor(darkLineColor);
    // The loop starts half a stroke down so the top line is not clipped. With a header of 100 and
    // lineWidth 2, it draws at 1 and 99, the header's top and bottom.
    float gridSquareSize = headerRowHeight - lineWidth;
    for (float offset = lineWidth / 2f;
         offset < headerRowHeight;
         offset += gridSquareSize) {
      canvas.drawLine(0, offset, getWidth(), offset, linePaint);
    }

    float offsetY = getHeaderOffsetY();

    // time lines and labels
    canvas.save();
    // The clip keeps rows and time labels from painting over the header.
    canvas.clipRect(0, offsetY, getWidth(), getHeight());

    // If the window starts before today's midnight or has been clamped to 23:59, the last vertical
    // drag step is undone and the range recomputed.
    VisibleRange range = computeRange(now);

    // Range left the current day: undo the last vertical drag
    if (range.startTime.isBefore(now.withTimeAtStartOfDay())
        || range.endTime.equals(VisibleRange.endOfDay(now))) {

      dragY = previousDragY;
      range = computeRange(now);
    }

    // Editable lines are drawn before the blocks so the blocks cover them; read-only lines are
    // drawn after the flat rectangles.
    if (editable) {
      drawHorizontalLines(canvas, offsetY, gridSquareSize);
    }

    // One time label every two rows, on the even hour lines; this advances range.firstDay by two
    // hours per step and skips the 00:00 label.
    for (float y = gridSquareSize + lineWidth / 2f + range.offsetY;
         y < getHeight() + gridSquareSize;
         y += 2 * gridSquareSize) {
      if (range.firstDay.getHourOfDay() > 0) {
        String time = timeFormatter.print(range.firstDay);
        textPaint.getTextBounds(time, 0, time.length(), bounds);
        // Time label on the left for every second horizontal line
        canvas.drawText(time, timeColumnWidth / 2, y - bounds.exactCenterY(), textPaint);
      }
      range.firstDay = range.firstDay.plusHours(2);
    }

    // Vertical line to the right of the time column
    linePaint.setColor(darkLineColor);
    // Drawn outside the clip, so the line also crosses the header.
    canvas.drawLine(timeColumnWidth, 0, timeColumnWidth, getHeight(), linePaint);

    // Draw calendar blocks
    if (carCalendar != null && dragDate != null) {
      canvas.save();
      canvas.clipRect(timeColumnWidth, offsetY, getWidth(), getHeight());

      // Sizes side-by-side blocks: for example, cellWidth 320, gap 8 and min width 60 give 312 /
      // 68 = 4 blocks, each (320 - 40) / 4 = 70 wide; only that many events per day are drawn.
      float horizontalGap = blockSpacing;
      float offsetColumnWidth = cellWidth - horizontalGap;

      int numOverlappingEvents = (int) (offsetColumnWidth / (horizontalGap + minBlockWidth));
      float columnWidth = (cellWidth - (horizontalGap * (numOverlappingEvents + 1)))
          / numOverlappingEvents;
      // Eight columns, from one before dragDate, cover a column partly scrolled in on the left.
      for (int line = -1; line < 7; ++line) {
        float cellOffsetX = line * cellWidth + headerOffsetX + ((dragX + scrollOffsetX) % cellWidth);
        float event_x = cellOffsetX - lineWidth / 2f + horizontalGap;

        DateTime lineDay = dragDate.plusDays(line);

        ScheduleDay cal = carCalendar.getDay(lineDay);
        if (cal == null || cal.events == null || cal.events.size() == 0) {
          continue;
        }

        int numToShow = Math.min(numOverlappingEvents, cal.events.size());

        for (int i = 0; i < numToShow; ++i) {
          ScheduleEvent event = cal.events.get(i);
          if (event == null || event.start_date == null || event.end_date == null) {
            continue;
          }

          // Mode bit 1 is set when the event starts inside the window, and bit 2 when it ends
          // inside it.
          calendarBlock.configure(CarCalendarBlock.Companion.typeOf(event),
              event.end_date.isAfter(now));
          calendarBlock.setMode(0);

          DateTime start_date = event.start_date;
          DateTime end_date = event.end_date;

          // The visible time window moved onto this column's day.
          DateTime rangeStart = lineDay.withTime(range.startTime.toLocalTime());
          DateTime rangeEnd = lineDay.withTime(range.endTime.toLocalTime());

          // Adjust dates to display only while in the visible range
          if (event.start_date.isBefore(rangeStart)) {
            // Events starting before the window are drawn from this day's midnight and events
            // ending after it run to the next midnight; parts above offsetY are hidden by the
            // clip.
            start_date = lineDay.withTimeAtStartOfDay();
          } else {
            calendarBlock.setMode(calendarBlock.getMode() | 1);
          }
          if (event.end_date.isAfter(rangeEnd)) {
            end_date = lineDay.withTimeAtStartOfDay().plusDays(1);
          } else {
            calendarBlock.setMode(calendarBlock.getMode() | 2);
          }

          // Hours from the window start times the hour height. For example, a window start of
          // 09:54 and an event at 11:24 give offsetY + 1.5 rows.
          float eventY = offsetY + hoursBetween(start_date, rangeStart) * gridSquareSize;
          float eventHeight = hoursBetween(end_date, start_date) * gridSquareSize;

          // Read-only mode fills the whole cell width for every event, so overlapping events paint
          // over each other.
          if (editable) {
            calendarBlock.drawBlock(canvas, event_x, eventY, columnWidth, eventHeight);
          } else {
            canvas.drawRect(cellOffsetX, eventY, cellOffsetX + cellWidth, eventY + eventHeight,
                blockPaint);
          }

          // The next event of the same day moves one sub-column to the right.
          event_x += columnWidth + horizontalGap;
        }
      }

      canvas.restore();
    }

    if (!editable) {
      drawHorizontalLines(canvas, offsetY, gridSquareSize);
    }
    canvas.restore();

    String today = getResources().getString(R.string.today);
    // Bounds are measured once from the "today" text and used to centre every header label
    // vertically.
    textPaint.getTextBounds(today, 0, today.length(), bounds);
    for (int line = -1; line < 7; ++line) {
      float lineOffsetX = line * cellWidth - lineWidth / 2f + headerOffsetX
          + ((dragX + scrollOffsetX) % cellWidth);

      // Right of the time column the line runs the full height; left of it, only through the
      // header.
      canvas.drawLine(lineOffsetX, lineWidth / 2f,
          lineOffsetX, lineOffsetX >= timeColumnWidth ? getHeight() : headerRowHeight,
          linePaint);

      if (dragDate == null) {
        continue;
      }

      LocalDate columnDay = dragDate.plusDays(line).toLocalDate();
      LocalDate currentDate = getNow().toLocalDate();
      // Read-only mode shows no labels for past days; today is labelled with the dark text colour.
      if (editable || !columnDay.isBefore(currentDate)) {
        boolean isToday = currentDate.equals(columnDay);
        String s = isToday ? today : dayFormatter.print(columnDay);
        textPaint.setColor(isToday ? darkTextColor : lightTextColor);
        canvas.drawText(s, lineOffsetX + cellWidth / 2, headerRowHeight / 2 - bounds.exactCenterY(),
            textPaint);
      }
    }

    // now marker
    float timeOffset = hoursBetween(now, range.startTime);
    // The now line is drawn after the clip is restored and spans the full width.
    float timeOffsetY = offsetY + timeOffset * gridSquareSize;
    canvas.drawLine(0, timeOffsetY, getWidth(), timeOffsetY, nowPaint);
  }

  /**
   * Only updates the mode and headerOffsetX; it requests no redraw and leaves the scroll offsets
   * alone.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    if (editable) {
      headerOffsetX = getResources().getDimension(R.dimen.car_calendar_header_offset_x);
    } else {
      // Read-only columns start just after the time column and its line.
      headerOffsetX = getResources().getDimension(R.dimen.car_calendar_time_column_width) + lineWidth;
    }
  }

  /**
   * scrollOffset is committed between gestures, drag is the current gesture's displacement, and
   * previousDrag is the value one scroll step earlier, which onDraw restores when a bound is
   * passed.
   */
  private float scrollOffsetX = 0;
  private float dragX = 0;
  private float previousDragX = 0;

  private float scrollOffsetY = 0;
  private float dragY = 0;
  private float previousDragY = 0;

  /**
   * A press during a snap cancels it, which folds the partial drag; every event is then passed to
   * the gesture detector and consumed.
   */
  private final View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      if (animating
          && event.getAction() == MotionEvent.ACTION_DOWN
          && scrollAnimator != null) {
        scrollAnimator.cancel();
      }

      gestureDetector.onTouchEvent(event);
      return true;
    }
  };

  /**
   * Stays null until onAttachedToWindow creates it.
   */
  private androidx.core.view.GestureDetectorCompat gestureDetector = null;
  private ValueAnimator scrollAnimator = null;
}
