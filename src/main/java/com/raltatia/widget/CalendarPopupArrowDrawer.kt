/*
 * Draws a triangular popup arrow onto a canvas: a filled triangle in the popup background colour,
 * then an outline that runs across the whole canvas width and bends up or down around the
 * triangle. Both paints and both dimensions are read from resources once, in the constructor. Each
 * drawArrow call reuses the single Path, clearing it before the fill and again before the stroke.
 * The stroke is drawn last, so it sits on top of the fill's edges.
 */
package com.raltatia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import com.raltatia.android.R

class CalendarPopupArrowDrawer(context: Context) {
    enum class ArrowPosition {
        TOP, BOTTOM
    }

    class DayArrowInfo(
            val day: org.joda.time.DateTime,
            val x: Float,
            val y: Float,
            val position: ArrowPosition
    )

    private val path = Path()
    private val strokePaint: Paint
    private val fillPaint: Paint

    private val popupMargin: Float
    private val arrowWidth: Float

    init {
        val resources = context.resources
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth =
                resources.getDimensionPixelSize(R.dimen.car_calendar_stroke_width).toFloat()
        strokePaint.color = ContextCompat.getColor(context, R.color.calendar_popup_stroke)
        strokePaint.strokeJoin = Paint.Join.ROUND

        // The fill paint copies the stroke paint, so it keeps the same stroke width, anti-aliasing
        // and round join. FILL_AND_STROKE makes the fill reach half a stroke width past the
        // triangle edges, so no gap shows under the outline.
        fillPaint = Paint(strokePaint)
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.color = ContextCompat.getColor(context, R.color.calendar_popup_bg)

        popupMargin =
                context.resources.getDimension(R.dimen.car_calendar_popup_horizontal_margin)
        arrowWidth = resources.getDimension(R.dimen.car_calendar_arrow_width)
    }

    fun drawArrow(canvas: Canvas, arrowX: Float, position: ArrowPosition) {
        // Wipes earlier pixels so that repeated calls on the same canvas leave only the newest
        // arrow.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // The line is inset by half the stroke width so the stroke stays inside the canvas; with
        // strokeWidth 2 and height 20, boxTop is 1 and bottomY is 19.
        val verticalMargin = strokePaint.strokeWidth / 2
        val bottomY = canvas.height - strokePaint.strokeWidth / 2
        val boxTop = verticalMargin

        // Moves arrowX left by the popup margin to get the tip position on this canvas; for
        // example, arrowX 100 with margin 16 puts the tip at 84.
        val tempX = arrowX - popupMargin

        // Fill thingy

        path.reset()
        // TOP puts the apex on the upper edge, pointing up, with the base on the lower edge;
        // BOTTOM mirrors this.
        if (position == ArrowPosition.TOP) {
            path.moveTo(tempX - (arrowWidth / 2), bottomY)
            path.lineTo(tempX, boxTop)
            path.lineTo(tempX + (arrowWidth / 2), bottomY)
            path.close()
        } else {
            path.moveTo(tempX - (arrowWidth / 2), boxTop)
            path.lineTo(tempX, bottomY)
            path.lineTo(tempX + (arrowWidth / 2), boxTop)
            path.close()
        }

        canvas.drawPath(path, fillPaint)

        // Stroke

        path.reset()
        if (position == ArrowPosition.TOP) {
            // The outline skips the triangle's base, so the fill blends into the popup body and
            // only the outer edge line is drawn.
            path.moveTo(0f, bottomY)
            path.lineTo(tempX - (arrowWidth / 2), bottomY)
            path.lineTo(tempX, boxTop)
            path.lineTo(tempX + (arrowWidth / 2), bottomY)
            path.lineTo(canvas.width.toFloat(), bottomY)
        } else {
            path.moveTo(0f, boxTop)
            path.lineTo(tempX - (arrowWidth / 2), boxTop)
            path.lineTo(tempX, bottomY)
            path.lineTo(tempX + (arrowWidth / 2), boxTop)
            path.lineTo(canvas.width.toFloat(), boxTop)
        }

        canvas.drawPath(path, strokePaint)
    }
}
