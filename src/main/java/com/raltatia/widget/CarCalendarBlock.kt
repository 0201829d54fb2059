package com.raltatia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent

/**
 * A calendar event drawn as a coloured block: an unavailability block, a repeating block or a
 * reservation (see [classifyEvent]). Past events are drawn faded. [mode] bit 1 rounds the top (the
 * event starts in view), bit 2 the bottom (it ends in view). The calendar views draw it onto their
 * own canvas with [drawBlock]; as a view it fills its bounds.
 */
class CarCalendarBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var mode: Int = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val radius = resources.getDimension(R.dimen.corner_radius)

    init {
        configure(TYPE_BLOCK)
    }

    fun configure(type: Int, upcoming: Boolean = true) {
        val colorId = when (type) {
            TYPE_RESERVATION -> R.color.calendar_reservation
            TYPE_REPEATING_BLOCK -> R.color.calendar_line_dark
            TYPE_BLOCK -> R.color.calendar_block
            else -> R.color.calendar_readonly_block
        }
        val color = ContextCompat.getColor(context, colorId)
        paint.color = if (upcoming) color else ColorUtils.setAlphaComponent(color, 76)
        invalidate()
    }

    fun drawBlock(canvas: Canvas, x: Float, y: Float, width: Float, height: Float) {
        rect.set(x, y, x + width, y + height)
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Square off the ends that run past the visible range.
        if (mode and 1 == 0) canvas.drawRect(x, y, x + width, y + minOf(radius, height), paint)
        if (mode and 2 == 0) canvas.drawRect(x, y + height - minOf(radius, height), x + width, y + height, paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBlock(canvas, 0f, 0f, width.toFloat(), height.toFloat())
    }

    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_BLOCK = 0
        const val TYPE_REPEATING_BLOCK = 1
        const val TYPE_RESERVATION = 2

        /** rented_out events are reservations; unavailable ones are blocks, repeating when weekly. */
        @JvmStatic
        fun classifyEvent(event: ScheduleEvent?): Int = when (event?.event_type) {
            "rented_out" -> TYPE_RESERVATION
            "unavailable" -> if (event.recurs_weekly == 1) TYPE_REPEATING_BLOCK else TYPE_BLOCK
            else -> TYPE_UNKNOWN
        }

        @JvmStatic
        fun typeOf(event: ScheduleEvent?): Int = classifyEvent(event)
    }
}
