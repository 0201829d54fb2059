/*
 * Shows a car's availability blocks, either for one calendar day or for its whole schedule, in a
 * RecyclerView backed by BlocksAdapter. onCreateView reads the car, day and schedule from the host
 * activity's intent and converts the events to the car's timezone. If there is saved state, its
 * schedule replaces the one from the intent. Adding a block starts
 * GalleRelCalendarAddBlockActivity with the current schedule, and outside the calendar tab its
 * result replaces the shown day. A delete result sends a server request, removes the row on
 * success and posts a calendar update on the EventBus; updates received through
 * onCarCalendarUpdatedEvent refresh the list.
 */
package com.raltatia.activity.owner

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CarCalendarDetailRow
import app.common.DateUtils
import app.common2.EventBus
import app.common2.AppConstants
import app.di3.SnackbarUtils
import app.network2.RetrofitCallback
import events.CarScheduleUpdatedEvent as CarCalendarUpdatedEvent
import app.schedule.CarAvailabilityCalendar
import app.schedule.ScheduleDay
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class GalleRelCalendarBlocksFragment :
    HiltGalleRelCalendarBlocksFragmentBase(),
    HomeButtonIntentProvider,
    ScreenTrackable {

    private var blocksAdapter: BlocksAdapter? = null

    @BindView(R.id.date_header)
    lateinit var dateHeader: TextView

    @BindView(R.id.upcoming_header)
    lateinit var upcomingHeader: TextView

    @BindView(R.id.blocks)
    lateinit var blocksView: RecyclerView

    @BindView(R.id.empty)
    lateinit var emptyView: TextView

    @BindView(R.id.add_block_button)
    lateinit var addBlockButton: TextView

    private var car: SmallCar? = null
    private var timezone: DateTimeZone? = null
    /**
     * The events currently listed; onSaveInstanceState writes them out as JSON and onCreateView
     * reads them back under the same "schedule" key.
     */
    private var schedule: List<ScheduleEvent>? = null
    /**
     * When non-null the screen is in single-day mode; when null, calendar updates show the
     * upcoming events instead.
     */
    private var calendarDay: ScheduleDay? = null

    /**
     * Falls back to clock.newDateTime() unchanged while timezone is null, e.g. before onCreateView parses
     * it.
     */
    private val nowInZone: DateTime
        get() {
            var now = clock.newDateTime()
            timezone?.let { now = now.withZone(it) }
            return now
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Update menu items
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // In the calendar tab, adding a block goes through addBlockButton only, so no menu is
        // inflated.
        if (arguments?.getBoolean("calendarTabEnabled") == true) {
            // Hiding "add block" from menu if calendar tab is enabled
            return
        }

        // A past day gets no add action: if today's start in the car's zone is later than the
        // shown day's date, the menu stays empty.
        if (nowInZone.withTimeAtStartOfDay().isAfter(calendarDay?.date)) {
            return
        }
        inflater.inflate(R.menu.fragment_owner_calendar, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView: View = inflater.inflate(R.layout.fragment_owner_car_calendar_blocks, container, false)
        ButterKnife.bind(this, contentView)

        val extras = activity?.intent
        this.car = ViewUtil.getIntentObject(activity?.intent, "car", SmallCar::class.java)
        // The car extra is required here, because its timezone drives every later conversion and
        // the nowInZone value.
        this.timezone = DateUtils.parseZone(car!!.timezone)
        this.calendarDay = ViewUtil.getIntentObject(extras, "calendarDay", ScheduleDay::class.java)

        val carSchedule = ViewUtil.getIntentObject(extras, "schedule", CarSchedule::class.java)
        // A single day's events take precedence over the full CarSchedule extra when both are
        // present.
        var events: List<ScheduleEvent>? = if (calendarDay != null) {
            calendarDay?.events
        } else {
            carSchedule?.schedule
        }
        // The check on schedule leaves any existing schedule alone, so the intent events are
        // converted only when the fragment has none yet.
        if (schedule == null && events != null) {

            // Sort events for the car's timezone
            events = CarAvailabilityCalendar.convertAll(events, timezone)
            schedule = events
        }
        // Runs after the intent branch so that a restored schedule replaces the freshly converted
        // one.
        savedInstanceState?.let {
            val scheduleWrapper = ViewUtil.getBundleObject(it, "schedule", CarSchedule::class.java)
            scheduleWrapper?.let { scheduleWrapper ->
                schedule = scheduleWrapper.schedule
            }
        }

        // Show upcoming header if shown in separate calendar tab
        if (arguments?.getBoolean("calendarTabEnabled") == true) {
            upcomingHeader.visibility = View.VISIBLE
        }

        calendarDay?.let { day ->
            dateHeader.visibility = View.VISIBLE
            dateHeader.text = day.date.toString(DateUtils.weekdayDateFormat)
            // Writing the day into the activity intent lets startAddBlock's replaceExtras pass it
            // on to the add-block screen.
            extras?.putExtra("day", day.date.millis)

            // Hide "add block" button depending on the day compared to now
            val nowInZone = nowInZone
            if (nowInZone.withTimeAtStartOfDay().isAfter(calendarDay?.date)) {
                addBlockButton.visibility = View.GONE
            }
        }

        // The adapter captures "now" once, so rows compare against the moment the view was
        // created.
        blocksAdapter = BlocksAdapter(this, nowInZone)
        blocksAdapter?.setEvents(schedule)
        blocksView.setHasFixedSize(true)
        blocksView.layoutManager = LinearLayoutManager(context)
        blocksView.adapter = blocksAdapter

        // setEvents does not notify by itself, so a non-empty list needs an explicit refresh; an
        // empty one switches to the empty view.
        if (!schedule.isNullOrEmpty()) {
            blocksAdapter?.notifyDataSetChanged()
        } else {
            showEmptyState()
        }
        addBlockButton.setOnClickListener { startAddBlock() }
        return contentView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add_block -> {
                startAddBlock()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun startAddBlock() {
        val intent = Intent()
        // Copies every extra from the host intent (car, calendarDay, day) before the "schedule"
        // extra is overwritten with the current list.
        intent.replaceExtras(activity!!.intent)
        schedule?.let { schedule ->
            val carSchedule = CarSchedule()
            carSchedule.schedule = schedule
            intent.putExtra("schedule", AppConstants.gson.toJson(carSchedule))
        }
        intent.setClass(activity!!, GalleRelCalendarAddBlockActivity::class.java)
        // In tab mode no result comes back, so the ADD_BLOCK branch of onActivityResult is not
        // reached for this launch.
        if (arguments?.getBoolean("calendarTabEnabled") == true) {
            // Start activity normally
            startActivity(intent)
        } else {
            // Start activity for result
            startActivityForResult(intent, ADD_BLOCK)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val scheduleWrapper = CarSchedule()
        scheduleWrapper.schedule = schedule
        outState.putString(
            "schedule",
            AppConstants.gson.toJson(scheduleWrapper)
        )
    }

    private fun showEmptyState() {
        blocksView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only OK results for the two request codes are handled here; everything else goes to the
        // superclass.
        if ((requestCode != DELETE_BLOCK && requestCode != ADD_BLOCK) || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (requestCode == DELETE_BLOCK) {
            // The indefinite snackbar stays visible until one of the callbacks below dismisses it.
            val snackbar = SnackbarUtils.makeIndefinite(activity, view!!, R.string.deleting)
            val event = ViewUtil.getIntentObject(data, "event", ScheduleEvent::class.java)
            val cb: RetrofitCallback<CarSchedule> = object : RetrofitCallback<CarSchedule> {
                override fun success(schedule: CarSchedule?) {
                    // Removes the first row whose event matches by recurrence, then shows the
                    // empty state if nothing is left.
                    blocksAdapter?.removeEvent(event)
                    if (blocksAdapter?.getEvents()?.size == 0) {
                        showEmptyState()
                    }
                    snackbar.dismiss()

                    // Builds a calendar from the server's returned schedule in the car's timezone
                    // and broadcasts it so that subscribers can refresh.
                    val calendar = CarAvailabilityCalendar(schedule, timezone)
                    EventBus.post(CarCalendarUpdatedEvent(calendar))
                }

                override fun failure(e: RetrofitError) {
                    snackbar.dismiss()
                    // On failure the delete dialog for the same event is shown again, letting the
                    // user retry.
                    GalleRelCalendarFragment.showDeleteBlockDialog(this@GalleRelCalendarBlocksFragment, nowInZone, event)
                }
            }
            val request = GalleRelCalendarFragment.buildAvailabilityBlockRequest(car!!.car_id, event)
            getaroundConnector.deleteAvailabilityBlock(request, cb)
        } else if (requestCode == ADD_BLOCK) {

            // Update blocks view if a block was added for this day
            val day = ViewUtil.getIntentObject(data, "calendarDay", ScheduleDay::class.java)
            // This is assigned even when the result has no day, which switches later calendar
            // updates to upcoming-events mode.
            this.calendarDay = day
            if (day != null) {
                dateHeader.text = day.date.toString(DateUtils.weekdayDateFormat)
                activity?.intent?.putExtra("day", day.date.millis)
                // Uses the same timezone conversion as onCreateView, so the returned day's events
                // are ordered the same way.
                schedule = CarAvailabilityCalendar.convertAll(day.events, timezone)
                showSchedule()
            }
        }
    }

    override fun getHomeButtonIntent(): Intent? {
        return null
    }

    @Subscribe
    fun onCarCalendarUpdatedEvent(event: CarCalendarUpdatedEvent) {
        // In day mode the fresh calendar is queried for the same date; otherwise the list becomes
        // the events upcoming from now in the car's zone.
        if (calendarDay != null) {
            calendarDay = event.calendar.getDay(calendarDay!!.date)
            schedule = calendarDay!!.events
        } else {
            schedule = event.calendar.getUpcomingEvents(nowInZone)
        }
        showSchedule()
    }

    /**
     * An empty or null schedule is passed as an empty list, so getItemCount returns 0 and the
     * empty view is shown; otherwise the list is made visible again.
     */
    private fun showSchedule() {
        if (schedule.isNullOrEmpty()) {
            blocksAdapter?.setEvents(java.util.ArrayList())
            showEmptyState()
        } else {
            blocksAdapter?.setEvents(schedule)
            blocksView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
        blocksAdapter?.notifyDataSetChanged()
    }

    class BlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root view of calendar_block_row must be a CarCalendarDetailRow, or this cast throws.
         */
        val row = itemView as CarCalendarDetailRow
    }

    /**
     * Each row is bound with the host fragment and the fixed "now" given at construction.
     */
    class BlocksAdapter(private val fragment: Fragment, private val now: DateTime) :
        RecyclerView.Adapter<BlockViewHolder>() {
        private var events: List<ScheduleEvent>? = null

        override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
            // The position comes from getItemCount, so it stays below the size of events.
            val event = events?.get(position)
            holder.row.bind(fragment, event, now)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
            val row =
                LayoutInflater.from(parent.context).inflate(R.layout.calendar_block_row, parent, false)
            return BlockViewHolder(row)
        }

        override fun getItemCount(): Int {
            return events?.size ?: 0
        }

        fun getEvents(): List<ScheduleEvent>? {
            return events
        }

        /**
         * Only swaps the list reference; callers must notify the adapter themselves.
         */
        fun setEvents(events: List<ScheduleEvent>?) {
            this.events = events
        }

        /**
         * Expects events to be set and to be a mutable list at runtime; it removes only the first
         * match and animates just that row.
         */
        fun removeEvent(event: ScheduleEvent) {
            for (i in 0 until events!!.size) {
                if (CarAvailabilityCalendar.isSameRecurrence(events?.get(i), event)) {
                    (events as MutableList<ScheduleEvent>?)?.removeAt(i)
                    notifyItemRemoved(i)
                    break
                }
            }
        }
    }

    companion object {
        /**
         * Request codes used by onActivityResult to tell add and delete results apart.
         */
        private const val ADD_BLOCK = 1042
        private const val DELETE_BLOCK = 1023

        // Creates the fragment for use inside the calendar tab
        fun newInstance(): GalleRelCalendarBlocksFragment {
            val f = GalleRelCalendarBlocksFragment()
            val args = Bundle()
            // This flag hides the menu action, shows the upcoming header and starts the add-block
            // screen without waiting for a result.
            args.putBoolean("calendarTabEnabled", true)
            f.arguments = args
            return f
        }
    }

    /**
     * The name this screen reports through ScreenTrackable.
     */
    override fun getScreenName(): String =
        "owner_calendar_blocks"
}
