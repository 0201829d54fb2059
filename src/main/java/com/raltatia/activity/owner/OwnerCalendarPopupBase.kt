/*
 * Base fragment that shows a floating popup for one tapped calendar day, listing up to four of its
 * schedule events with an arrow pointing at the day and a footer offering see-all and add-block
 * actions. Subclasses supply the root layout and the anchor view, then call showPopup with a
 * DayArrowInfo; onCreateView must run first because it loads the car, the schedule and the popup's
 * child views that showPopup reuses. The popup LinearLayout is rebuilt on each show from detached
 * template views and a cached row list, and its tag holds the last shown DayArrowInfo. When a
 * block-deletion result comes back, the block is deleted through the API, the schedule is rebuilt,
 * other screens are told of the change and the popup is reopened for the remembered day.
 */
package com.raltatia.activity.owner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import butterknife.ButterKnife
import app.schedule.CarAvailabilityCalendar
import app.schedule.ScheduleDay
import com.raltatia.activity.BaseFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CalendarPopupArrowDrawer
import com.raltatia.widget.CarCalendarPopupRow
import com.google.android.material.snackbar.Snackbar
import app.common2.AppConstants
import app.common2.EventBus
import app.common.DateUtils
import events.CarScheduleUpdatedEvent as ScheduleChangedEvent
import app.network2.RetrofitCallback
import org.joda.time.DateTime
import app.di3.SnackbarUtils
import java.util.ArrayList
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt

abstract class OwnerCalendarPopupBase : BaseFragment() {

    /**
     * Read from the host activity's "car" intent extra in onCreateView; its timezone is used
     * whenever the schedule is rebuilt.
     */
    protected var car: SmallCar? = null
        private set

    /**
     * Only loaded from the intent when still null at view creation, so a schedule set earlier is
     * kept; replaced after each successful deletion.
     */
    protected var schedule: CarAvailabilityCalendar? = null

    protected var locale: Locale? = null
        private set

    private lateinit var popup: LinearLayout
    private lateinit var popupFooter: View
    private lateinit var seeAllButton: View
    private lateinit var addBlockButton: View
    private lateinit var arrowView: ImageView
    private lateinit var borderView: View

    private var popupWindow: PopupWindow? = null

    /**
     * Created on the first drawArrow, sized from popupAnchor's width, and then reused for every
     * later arrow.
     */
    private var arrowBitmap: Bitmap? = null
    private var arrowCanvas: Canvas? = null
    private var arrowDrawer: CalendarPopupArrowDrawer? = null

    /**
     * Popup width is screenWidth minus twice horizontalMargin, e.g. 1080 and 16 give 1048 pixels.
     */
    private var screenWidth: Int = 0
    private var horizontalMargin: Int = 0

    protected var snackbar: Snackbar? = null

    /**
     * Cache of row views indexed by event position; it grows on demand and its rows are rebound on
     * every show.
     */
    private val rows = ArrayList<CarCalendarPopupRow>()

    abstract val layoutResId: Int

    /**
     * Its width sets the arrow bitmap's width on the first drawArrow call.
     */
    abstract val popupAnchor: ViewGroup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root = inflater.inflate(layoutResId, container, false)

        ButterKnife.bind(this, root)

        // Throws if the fragment is not attached to an activity.
        car = ViewUtil.getIntentObject(activity!!.intent, "car", SmallCar::class.java)
        val timeZone = DateUtils.parseZone(car?.timezone)

        locale = clock.defaultLocale()

        if (schedule == null) {
            val intent = activity?.intent
            val carSchedule = ViewUtil.getIntentObject(intent, "schedule", CarSchedule::class.java)
            schedule = CarAvailabilityCalendar(carSchedule, timeZone)
        }

        @Suppress("DEPRECATION")
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        screenWidth = size.x
        horizontalMargin = resources.getDimension(R.dimen.car_calendar_popup_horizontal_margin).toInt()

        // The popup layout is inflated only to take its children as templates; removing them all
        // lets showPopup add them back in whatever order the arrow side needs.
        val layoutView = inflater.inflate(R.layout.popup_owner_calendar, null)
        popup = layoutView as LinearLayout
        popupFooter = popup.findViewById<View>(R.id.calendar_popup_footer)
        seeAllButton = popup.findViewById<View>(R.id.see_all_button)
        addBlockButton = popup.findViewById<View>(R.id.add_block_button)
        arrowView = popup.findViewById<View>(R.id.calendar_arrow) as ImageView
        borderView = popup.findViewById<View>(R.id.border)
        popup.removeAllViews()

        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1023: a block was chosen for deletion
        if (requestCode == 1023 && resultCode == Activity.RESULT_OK) {
            // Stays on screen until the request succeeds, fails or the fragment pauses.
            snackbar = SnackbarUtils.makeIndefinite(activity, view!!, R.string.deleting)

            // The result carries the chosen event as JSON under "event"; data is assumed non-null
            // here.
            val eventData = data!!.getStringExtra("event")
            val event = AppConstants.gson.fromJson(eventData, ScheduleEvent::class.java)

            getaroundConnector.deleteAvailabilityBlock(
                GalleRelCalendarFragment.buildAvailabilityBlockRequest(car!!.car_id, event),
                object : RetrofitCallback<CarSchedule> {
                    override fun success(value: CarSchedule?) {
                        snackbar?.dismiss()
                        snackbar = null
                        val carSchedule = value

                        // The new schedule uses the car's timezone, matching the one built in
                        // onCreateView.
                        val timeZone = DateUtils.parseZone(car!!.timezone)
                        schedule = CarAvailabilityCalendar(carSchedule, timeZone)
                        EventBus.post(ScheduleChangedEvent(schedule!!))

                        // The tag is null if the popup was dismissed meanwhile, in which case
                        // showPopup returns without showing anything.
                        val info = popup.tag as? CalendarPopupArrowDrawer.DayArrowInfo
                        showPopup(info)
                    }

                    override fun failure(error: RetrofitError) {
                        snackbar?.dismiss()
                        snackbar = null

                        // On failure the delete dialog is offered again for the same event.
                        val now = clock!!.newDateTime()
                        GalleRelCalendarFragment.showDeleteBlockDialog(this@OwnerCalendarPopupBase, now, event)
                    }
                },
            )
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        // Dismissed here so an indefinite snackbar does not outlive the screen; the callbacks
        // tolerate it being null already.
        snackbar?.dismiss()
        snackbar = null
        super.onPause()
    }

    open fun dismissPopup() {
        popupWindow?.dismiss()
        // Clearing the tag stops a later deletion result from reopening the popup.
        popup.tag = null
    }

    protected fun showPopup(arrowInfo: CalendarPopupArrowDrawer.DayArrowInfo?) {
        if (schedule == null || arrowInfo == null || activity == null) return

        val day = arrowInfo.day
        val scheduleDay = schedule?.getDay(day)
        val eventCount = scheduleDay?.events?.size ?: 0
        // A day with no events that has already ended gets no popup, and any open one is closed.
        if (eventCount == 0 && !isDayAvailable(day)) {
            dismissPopup()
            return
        }

        popup.removeAllViews()
        popup.tag = arrowInfo //remember last shown popup

        // With the arrow on top the order is arrow, rows, footer, border; otherwise it is border,
        // rows, footer, arrow, so the arrow always faces the day.
        if (arrowInfo.position == CalendarPopupArrowDrawer.ArrowPosition.TOP) drawArrow(arrowInfo)
        else popup.addView(borderView)

        var rowCount = 0
        val rowHeight = resources.getDimensionPixelSize(R.dimen.car_calendar_popup_height)

        // Counts include null events, which are skipped without using a slot.
        val eventsPerPage = min(5, eventCount)
        val now = clock.newDateTime()
        var row: CarCalendarPopupRow? = null
        var i = 0
        while (i < eventCount && rowCount < eventsPerPage) {
            val event = scheduleDay!!.events[i]
            if (event == null) {
                i++
                continue
            }

            // The fifth slot becomes a see-all footer instead of a row; with seven events, rows 0
            // to 3 are shown, the footer is added, rowCount reaches 5 and the loop stops.
            if (rowCount == 4) {
                //last row
                addFooter(scheduleDay, day, true)
            } else {
                // Rows are indexed by event position i, so the cache grows to at least i + 1
                // entries.
                while (rows.size <= i) rows.add(CarCalendarPopupRow(context!!))
                row = rows[i]
                row.bind(this, event, now)

                popup.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
            }
            rowCount++
            i++
        }

        // An upcoming day with no non-null events shows one empty-state row from the cache's first
        // slot.
        if (rowCount == 0 && isDayAvailable(day)) {
            if (rows.size == 0) rows.add(CarCalendarPopupRow(context!!))
            row = rows[0]
            row.showEmptyState()
            popup.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
            rowCount++
        }

        // row is the last bound row; on a past day it gets the side background.
        if (row != null && !isDayAvailable(day)) row.applySideBackground()
        // Skipped when the see-all footer was already added, since rowCount is then 5; past days
        // get no plain footer.
        if (rowCount < 5 && isDayAvailable(day)) addFooter(scheduleDay, day, false)

        if (arrowInfo.position == CalendarPopupArrowDrawer.ArrowPosition.TOP) {
            popup.addView(borderView)
        } else {
            drawArrow(arrowInfo)
        }

        // Any previous window is closed before a new one is built around the same popup view.
        popupWindow?.dismiss()

        val width = screenWidth - (horizontalMargin * 2)
        popupWindow = PopupWindow(popup, width, ViewGroup.LayoutParams.WRAP_CONTENT)

        // A top arrow puts the popup's top at the arrow's y; otherwise the measured height is
        // subtracted so the bottom arrow ends there, e.g. y 800 and height 300 give 500.
        var y = arrowInfo.y
        if (arrowInfo.position != CalendarPopupArrowDrawer.ArrowPosition.TOP) {
            popup.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED,
            )
            y -= popup.measuredHeight.toFloat()
        }

        // Centered horizontally; y is an offset from the top.
        popupWindow?.showAtLocation(view, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, y.toInt())
    }

    /**
     * Draws the arrow at arrowInfo.x into the shared bitmap and appends the arrow view; both
     * arrowInfo and the canvas must be non-null here.
     */
    private fun drawArrow(arrowInfo: CalendarPopupArrowDrawer.DayArrowInfo?) {
        if (arrowBitmap == null) {
            val margin = resources.getDimension(R.dimen.car_calendar_popup_horizontal_margin)
            val width = popupAnchor.width - (margin * 2).roundToInt()
            val arrowHeight = resources.getDimension(R.dimen.car_calendar_arrow_height) +
                    resources.getDimension(R.dimen.car_calendar_stroke_width)
            arrowBitmap = Bitmap.createBitmap(width, arrowHeight.toInt(), Bitmap.Config.ARGB_8888)
            arrowCanvas = arrowBitmap?.let { Canvas(it) }
        }

        if (arrowDrawer == null) {
            arrowDrawer = CalendarPopupArrowDrawer(context!!)
        }

        arrowDrawer?.drawArrow(arrowCanvas!!, arrowInfo!!.x, arrowInfo.position)
        arrowView.setImageBitmap(arrowBitmap)

        popup.addView(arrowView)
    }

    /**
     * The intent copies the host activity's extras and adds the day's events, its start millis and
     * the whole schedule as JSON; both button listeners capture this same intent. Nothing is added
     * while the activity is missing or finishing.
     */
    private fun addFooter(scheduleDay: ScheduleDay?, day: DateTime, seeAll: Boolean) {
        val hostActivity = activity
        if (hostActivity == null || hostActivity.isFinishing) return

        val intent = Intent()
        intent.replaceExtras(hostActivity.intent)
        if (scheduleDay != null) intent.putExtra("calendarDay", AppConstants.gson.toJson(scheduleDay))
        intent.putExtra("day", day.millis)
        val carSchedule = CarSchedule().apply {
            this.schedule = this@OwnerCalendarPopupBase.schedule?.getEvents()
        }
        intent.putExtra("schedule", AppConstants.gson.toJson(carSchedule))

        seeAllButton.setOnClickListener {
            dismissPopup()
            intent.setClass(activity!!, GalleRelCalendarBlocksActivity::class.java)
            startActivity(intent)
        }

        addBlockButton.setOnClickListener {
            dismissPopup()
            intent.setClass(activity!!, GalleRelCalendarAddBlockActivity::class.java)

            // Add-block replaces the "schedule" extra with only the events upcoming from now.
            schedule?.let { sch ->
                val scheduleCopy = CarSchedule().apply {
                    schedule = sch.getUpcomingEvents(clock?.newDateTime())
                }
                intent.putExtra("schedule", AppConstants.gson.toJson(scheduleCopy))
            }
            startActivity(intent)
        }

        seeAllButton.visibility = if (seeAll) View.VISIBLE else View.GONE
        // The see-all footer can be added for a past day, where it shows see-all but hides
        // add-block.
        addBlockButton.visibility = if (!isDayAvailable(day)) View.GONE else View.VISIBLE
        popup.addView(popupFooter)
    }

    /**
     * True while now is before the start of the next day, i.e. the day is today or later: for a
     * day on the 10th, now at 23:59 on the 10th gives true and midnight on the 11th gives false.
     */
    private fun isDayAvailable(day: DateTime?): Boolean {
        return day != null && clock?.newDateTime()!!.isBefore(day.withTimeAtStartOfDay().plusDays(1))
    }

    companion object
}
