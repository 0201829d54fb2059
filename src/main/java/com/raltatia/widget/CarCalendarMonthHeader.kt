/*
 * Draws the seven weekday labels of a calendar header in equal-width columns. It takes today and
 * the first visible day from the inherited calendar view and renders each day's short name with
 * the inherited text paint. A label is drawn only when both a first day and a locale are
 * available.
 */
package com.raltatia.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import java.util.Locale

/**
 * A custom view that renders the static day labels of a calendar.
 */
class CarCalendarMonthHeader : CarCalendarView {
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initResources(context)
  }

  override fun initResources(context: Context) {
    super.initResources(context)
    textPaint.color = ContextCompat.getColor(context, R.color.calendar_week_header_text)
  }

  override fun onDraw(canvas: Canvas) {
    val today = today
    val firstDay = getFirstVisibleDay(today)

    // One stroke width is added before splitting into seven columns, and each column's left edge
    // is shifted back by half a stroke, so neighbouring columns overlap by a stroke.
    val dayWidth = ((width + strokeWidth) / 7).toFloat()

    for (dayOfWeek in 0 until 7) {
      val dayRectLeft = dayOfWeek * dayWidth - strokeWidth / 2

      if (firstDay != null && locale != null) {
        var dow = firstDay.plusDays(dayOfWeek).dayOfWeek().getAsShortText(locale)
        if (Locale.US == locale) {
          // In the US locale only the first letter is kept, so "Mon" becomes "M".
          dow = dow.substring(0, 1)
        }

        // Measure bounds for horizontal and vertical centering.
        textPaint.getTextBounds(dow, 0, dow.length, bounds)

        // Subtracting bounds.right from the column width centers the text horizontally.
        // Subtracting exactCenterY from half the height centers the glyphs vertically around the
        // baseline.
        val x = dayRectLeft + (dayWidth - bounds.right) / 2.0f
        val y = height / 2 - bounds.exactCenterY()
        canvas.drawText(dow, x, y, textPaint)
      }
    }
  }
}
