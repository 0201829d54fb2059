/*
 * Draws one day cell of a car calendar: the day number, a filled circle for today or the selected
 * day, and up to three small dots for that day's schedule events. The dimensions are read from
 * styled attributes when the view is built, and the paints and two striped bitmap shaders are set
 * up at the same time. onDraw then picks colors and paints on every pass. Paints are shared fields
 * that are changed in place, so each color or shader is set just before the draw that uses it.
 * popupParams turns the view's position into an anchor point and side for a popup arrow.
 */
package com.raltatia.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.booking.CarCalendarDayHolder
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.widget.CalendarPopupArrowDrawer.DayArrowInfo as PopupParams
import com.raltatia.widget.CalendarPopupArrowDrawer.ArrowPosition as PopupPosition

/**
 * The state flags day, today, past and currentMonth are set from outside and only read during
 * onDraw, so any change to them needs an invalidate to show.
 */
class CarCalendarDayView : View {
    private var circleRadius = 0f
    private var eventDotRadius = 0f
    private var dotTopMargin = 0f
    private var dotSpacing = 0f
    private var dotRadius = 0f
    private lateinit var dotStrokePaint: Paint
    private lateinit var dotPaint: Paint
    private var textBounds = Rect()

    // Day that this view represents
    var day: CarCalendarDayHolder? = null

    // Is this view for today?
    val isToday
        get() = today

    /**
     * This is the field behind isToday. When it is true, onDraw draws the today circle and bold
     * white text, and it skips the selected-state circle.
     */
    var today = false

    // Is this date in the past?
    var past = false

    // Is this in the current month?
    var currentMonth = true

    // The circle drawn behind today's or the selected date
    private lateinit var circleFillPaint: Paint

    /**
     * This is the only constructor, so the view can only be built with attributes, as from XML.
     * Property initializers such as shaderPaint run before this body, which is why initAttributes
     * can already use them.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * Draw a dot in the given color on the canvas
     */
    private fun drawDot(canvas: Canvas?, centerX: Float, yPos: Float, radius: Float, paint: Paint, isFuture: Boolean) {
        // The fill is drawn first. A striped dot then gets its outline drawn on top of it.
        canvas?.drawCircle(centerX, yPos, radius, paint)

        // This is a reference check. It is true only for the shared shaderPaint that getEventPaint
        // returns for event type 1.
        if (paint == shaderPaint) {
            // this is a shader dot, add an outline
            var outlineColor = ContextCompat.getColor(context, R.color.complete_black)
            if (!isFuture) {
                outlineColor = ColorUtils.setAlphaComponent(outlineColor, 76)
            }
            dotStrokePaint.color = outlineColor
            canvas?.drawCircle(centerX, yPos, radius, dotStrokePaint)
        }
    }

    /**
     * All lateinit paints are assigned here. onDraw and drawDot would throw if they ran before
     * this method.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val array =
                context.theme.obtainStyledAttributes(attrs, R.styleable.CarCalendarDayView, 0, 0)
            try {
                // attribute indices within the styleable array
                circleRadius =
                    array.getDimension(1, 0f)
                dotTopMargin =
                    array.getDimension(0, 0f)
                dotSpacing =
                    array.getDimension(2, 0f)
                dotRadius =
                    array.getDimension(4, 3f)
                eventDotRadius =
                    array.getDimension(3, 3f)
            } finally {
                array.recycle()
            }
        }
        // set up painters
        textPaint = Paint()
        textPaint.getTextBounds("88", 0, 2, textBounds)
        textPaint.textSize = resources.getDimension(R.dimen.car_calendar_month_day_text)
        val dotStrokeWidth = resources.getDimension(R.dimen.car_calendar_dot_stroke_width)
        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = dotStrokeWidth
        }
        dotStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = dotStrokeWidth
        }
        circleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        // This needs resources and shaderPaint, so it runs after the paints are created.
        initShaders()
    }

    private lateinit var textPaint: Paint

    /**
     * Create the striped bitmap used by the dot shaders.
     */
    private fun createDotStripe(isUpcoming: Boolean): Bitmap {
        // These two sizes set one tile of the stripe pattern. The shader repeats that tile across
        // each dot.
        val width = resources.getDimensionPixelSize(R.dimen.car_calendar_dot_stripe_width)
        val height = resources.getDimensionPixelSize(R.dimen.car_calendar_dot_stripe_height)
        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        val stripePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        var backgroundColor = ContextCompat.getColor(context, R.color.complete_black)
        if (!isUpcoming) {
            backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 76)
        }
        stripePaint.color = backgroundColor
        // The first path is a small triangle in the top-right corner. For a tile 8 wide and 8
        // high, its corners are (8,0), (6,0) and (8,2).
        val path = Path().apply {
            moveTo(width.toFloat(), 0f)
            lineTo(width * 3 / 4f, 0f)
            lineTo(width.toFloat(), height / 4f)
            close()
        }
        canvas.drawPath(path, stripePaint)
        // The second path is a diagonal band from the top-left corner to the bottom-right corner.
        // Its bottom edge, from x 6 to 8, lines up with the triangle at the top of the tile below,
        // so the repeated tiles form unbroken diagonal stripes.
        path.apply {
            moveTo(0f, 0f)
            lineTo(width.toFloat(), height.toFloat())
            lineTo(width * 3 / 4f, height.toFloat())
            lineTo(0f, height / 4f)
            close()
        }
        canvas.drawPath(path, stripePaint)
        return bm
    }

    private val shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private var upcomingShader: BitmapShader? = null
    private var pastShader: BitmapShader? = null

    /**
     * Two shaders are made: a fully opaque one for dots whose event has not ended, and one at
     * alpha 76 of 255 for dots whose event has ended. Both use an identity local matrix, so the
     * stripes line up with the canvas origin.
     */
    private fun initShaders() {
        upcomingShader = createDotStripe(true).let {
            BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        pastShader = createDotStripe(false).let {
            BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        shaderMatrix.setTranslate(0f, 0f)
        upcomingShader?.setLocalMatrix(shaderMatrix)
        pastShader?.setLocalMatrix(shaderMatrix)
    }

    /**
     * This fades a color based on the day's past flag, not on the event's own end date.
     */
    private fun applyPastAlpha(color: Int): Int {
        return if (past) ColorUtils.setAlphaComponent(color, 76) else color
    }

    /**
     * Each call changes the shared shaderPaint or dotPaint and returns it. The result must be
     * drawn before the next call, which is how onDraw uses it. Any other type returns dotPaint
     * with whatever color it was last given.
     */
    private fun getEventPaint(schedule: ScheduleEvent): Paint {
        when (CarCalendarBlock.classifyEvent(schedule)) {
            1 -> {
                if (schedule.end_date.isAfterNow()) {
                    shaderPaint.shader = upcomingShader
                } else {
                    shaderPaint.shader = pastShader
                }
                return shaderPaint
            }
            2 -> {
                dotPaint.color = applyPastAlpha(ContextCompat.getColor(context, R.color.calendar_reservation))
                return dotPaint
            }
            0 -> {
                dotPaint.color = applyPastAlpha(ContextCompat.getColor(context, R.color.calendar_block))
                return dotPaint
            }
            else -> {
                return dotPaint
            }
        }
    }

    /**
     * @return - popup position information for the given view
     */
    val popupParams: PopupParams
        get() {
            // the center x and the top of this view on screen determine the anchor position
            // of the popup; the view's position within its parent decides on which side
            // the popup appears.
            val locationOnScreen = intArrayOf(0, 0)
            // locationOnScreen only supplies the vertical anchor. The horizontal anchor x + width
            // / 2 is relative to the parent, and width / 2 uses integer division.
            getLocationOnScreen(locationOnScreen)
            val popupAnchorX = x + width / 2
            var popupAnchorY = locationOnScreen[1].toFloat()
            // This compares the view's center with half of the parent's measured height. For
            // example, y 0 and height 100 in a parent 600 tall gives 50 < 300, which is TOP. The
            // parent must be a ViewGroup or the cast throws.
            val popupPosition = if (y + height / 2 < (parent as ViewGroup).measuredHeight / 2) {
                // position in upper half - show popup on bottom
                PopupPosition.TOP
            } else {
                // position in lower half - show popup on top
                PopupPosition.BOTTOM
            }
            if (popupPosition == PopupPosition.TOP) {
                // For TOP, the anchor moves down to the bottom of the day circle, which is
                // paddingTop plus its diameter.
                popupAnchorY += paddingTop + circleRadius * 2f
            } else {
                popupAnchorY += paddingTop.toFloat()
            }
            // This requires day to be set; the !! throws when it is null.
            return PopupParams(day?.date!!, popupAnchorX, popupAnchorY, popupPosition)
        }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    override fun onDraw(canvas: Canvas) {
        canvas?.save()
        // Clipping keeps the circle and dots from drawing outside the view's bounds.
        canvas?.clipRect(0, 0, width, height)
        val paddingTop = paddingTop
        // When day is null, nothing is drawn except the save and restore.
        day?.let { day ->
            if (today) {
                // it's the day that the user sees as today
                circleFillPaint.color = ContextCompat.getColor(context, R.color.calendar_today_circle_fill)
                canvas?.drawCircle(width / 2f, paddingTop + circleRadius, circleRadius, circleFillPaint)
                textPaint.color = ContextCompat.getColor(context, R.color.white)
                textPaint.typeface = Typeface.DEFAULT_BOLD
                // set the text properties accordingly
            } else {
                textPaint.typeface = Typeface.DEFAULT
                // set the text color for past days/other month days
                textPaint.color = if (currentMonth && isEnabled) {
                    ContextCompat.getColor(context, R.color.complete_black)
                } else {
                    ContextCompat.getColor(context, R.color.calendar_past_day_text)
                }
                // add a circle behind the day if it was tapped
                if (isSelected) {
                    circleFillPaint.color = ContextCompat.getColor(context, R.color.calendar_selected_day_circle_fill)
                    canvas?.drawCircle(width / 2f, paddingTop + circleRadius, circleRadius, circleFillPaint)
                }
            }
            val dateStr = day.date.dayOfMonth.toString()
            val strWidth = textPaint.measureText(dateStr, 0, dateStr.length)
            // using ascent and descent calculate the height of the text
            val strHeight = textPaint.descent() - textPaint.ascent()
            // calculate the offsets when drawing the text
            val xDrawOffset = (width - strWidth) / 2f
            // This centers the text box inside the circle's diameter. With paddingTop 4,
            // circleRadius 20 and a text height of 16, the box starts at y 16. The baseline is
            // then pushed down by the negative ascent.
            val yDrawOffset = paddingTop + (circleRadius * 2 - strHeight) / 2f
            // draw the month date within the circle in the center
            canvas?.drawText(dateStr, xDrawOffset, yDrawOffset - textPaint.ascent(), textPaint)

            // draw color dots for every day with events

            day.calendarDay?.events?.let { events ->
                if (events.isNotEmpty()) {
                    // Dots sit dotTopMargin below the bottom of the circle.
                    val yPos = paddingTop + circleRadius * 2 + dotTopMargin
                    when {
                        // With three or more events, the dots show only a count cue, so the event
                        // types are not used. The three dots are centered at width / 2 and at that
                        // point plus or minus (dotRadius + dotSpacing). For width 100, dotRadius 3
                        // and dotSpacing 4, that gives 43, 50 and 57.
                        events.size > 2 -> {
                            dotPaint.color = ContextCompat.getColor(context, R.color.calendar_overflow_event_dots)

                            // dotPaint's color was just reset above, so fading it here cannot
                            // build up over repeated draws.
                            if (past) {
                                dotPaint.color = ColorUtils.setAlphaComponent(dotPaint.color, 76)
                            }
                            // draw three dots horizontally aligned
                            canvas?.drawCircle(width / 2f, yPos, dotRadius, dotPaint)
                            canvas?.drawCircle(width / 2f + dotRadius + dotSpacing, yPos, dotRadius, dotPaint)
                            canvas?.drawCircle(width / 2f - dotRadius - dotSpacing, yPos, dotRadius, dotPaint)
                        }
                        events.size == 2 -> {
                            // draw two dots side by side
                            val event0 = events[0]
                            // The two dot centers sit symmetrically, so their edges are dotSpacing
                            // apart. For width 100, eventDotRadius 3 and dotSpacing 4, the centers
                            // are at 45 and 55.
                            var xPos = width / 2f - eventDotRadius - dotSpacing / 2f
                            // Whether the event is in the future comes from its own end date, and
                            // it only affects the outline alpha on striped dots.
                            drawDot(canvas, xPos, yPos, eventDotRadius, getEventPaint(event0), event0.end_date.isAfterNow())

                            val event1 = events[1]
                            xPos = width / 2f + eventDotRadius + dotSpacing / 2f
                            drawDot(canvas, xPos, yPos, eventDotRadius, getEventPaint(event1), event1.end_date.isAfterNow())
                        }
                        else -> {
                            // Reaching this branch means exactly one event, since empty lists are
                            // filtered out above.
                            val event = events[0]
                            drawDot(canvas, width / 2f, yPos, eventDotRadius, getEventPaint(event), event.end_date.isAfterNow())
                        }
                    }
                }
            }
        }
        // This undoes the clip from save, so the canvas state does not leak to later drawing.
        canvas?.restore()
    }

    companion object {
        const val MAX_DOTS = 8
    }
}
