/*
 * Lets an owner pick a start and end time and block them on a car's availability calendar.
 * onCreateView reads the car, an optional day and a last-known schedule from the host intent, or
 * takes the schedule from saved state, and builds a CarAvailabilityCalendar in the car's time
 * zone. submit trims the request against that calendar and sends it through getaroundConnector. On
 * success it keeps the new upcoming events, shows a success dialog and posts the new schedule on
 * the EventBus. When that dialog returns OK under request code 1041, the activity passes the
 * result on and finishes.
 */
package com.raltatia.activity.owner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.search.PickupDropoffHolder
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.raltatia.widget.DateTimePickerController
import app.common.DateUtils
import app.common2.AppConstants
import app.common2.EventBus
import app.ext.showDialogIfNotShown
import app.network2.RetrofitCallback
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import events.CarScheduleUpdatedEvent as ScheduleUpdatedEvent
import app.schedule.CarAvailabilityCalendar
import app.schedule.ScheduleDay

/**
 * Fragment-based add block screen for owners to block time on their car's calendar.
 */
class GalleRelCalendarAddBlockFragment : GalleRelCalendarAddBlockFragmentHiltBase(), HomeButtonIntentProvider, ScreenTrackable {

    /**
     * Its checked state becomes recurs_weekly 1 or 0 in the submitted request.
     */
    @BindView(R.id.recurs_weekly)
    internal lateinit var recurWeekly: CompoundButton

    private var pickupDropoffHolder: PickupDropoffHolder? = null
    /**
     * Set from the intent in onCreateView and then assumed non-null by car!! both there and in
     * submit.
     */
    private var car: SmallCar? = null
    private var zone: DateTimeZone? = null
    /**
     * Built in onCreateView from the stored schedule; submit trims every request against it, and
     * it is not rebuilt after a successful submit.
     */
    private lateinit var carCalendar: CarAvailabilityCalendar
    /**
     * The events that onSaveInstanceState writes out; each successful submit replaces them with
     * the new schedule's upcoming events.
     */
    private var scheduleEvents: List<ScheduleEvent>? = null

    override fun getHomeButtonIntent(): Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_owner_car_calendar_add_block, container, false)
        ButterKnife.bind(this, view!!)
        val intent = requireActivity().intent

        car = ViewUtil.getIntentObject(intent, "car", SmallCar::class.java)
        zone = DateUtils.parseZone(car!!.timezone)
        val now = clock.newDateTime().withZone(zone)
        // The "day" extra holds epoch millis; without it day equals now, so the 9am default below
        // cannot apply.
        val day = DateTime()
                .withZone(zone)
                .withMillis(intent.getLongExtra("day", now.millis))

        pickupDropoffHolder = PickupDropoffHolder(requireActivity(), view, DateTimePickerController.PickerMode.OWNER_BLOCK)
        pickupDropoffHolder?.pickup?.setLabel(R.string.add_block_start_label)
        pickupDropoffHolder?.dropoff?.setLabel(R.string.add_block_end_label)
        pickupDropoffHolder?.setNow(now)
        zone?.let { pickupDropoffHolder!!.setZone(it) }

        // if the day chosen is before today and it's not today, then default time to 9am
        if (day.isBefore(now) && day.toLocalDate() != now.toLocalDate()) {
            // For example, a day of yesterday 15:30 in the car's zone moves the pickup to
            // yesterday 09:00:00.000 in that zone.
            pickupDropoffHolder!!.pickup.setDateTime(day.withTime(9, 0, 0, 0))
        }

        // Replay the schedule that was last seen, if we can
        var stored = ViewUtil.getIntentObject(intent, "schedule", CarSchedule::class.java)

        // Saved state wins over the intent, so after recreation the calendar is built from the
        // events this fragment last saved rather than from the schedule the screen was opened
        // with.
        if (savedInstanceState != null) {
            stored = ViewUtil.getBundleObject(savedInstanceState, "schedule", CarSchedule::class.java)
        }

        carCalendar = CarAvailabilityCalendar(stored, zone)
        // With no stored schedule the list starts empty without asking the calendar for events.
        scheduleEvents = if (stored == null || stored.schedule == null) ArrayList() else carCalendar.getEvents()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val cs = CarSchedule()
        // Only the schedule field is filled, so the restored CarSchedule carries just this event
        // list.
        cs.schedule = scheduleEvents
        outState.putString("schedule", AppConstants.gson.toJson(cs))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1041 is the request code given to the success dialog in onBlockCreated; any other result
        // is left to the superclass.
        if (requestCode == 1041 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                activity?.setResult(Activity.RESULT_OK, data)
            }
            // The activity finishes on OK even when data is null, just without a result.
            activity?.finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getScreenName(): String {
        return "owner_calendar_add_block"
    }

    @OnClick
    fun submit() {

        val req = CarsAvailabilityBlockRequest()
        req.car_id = car!!.car_id
        req.start_date = pickupDropoffHolder!!.pickup.selectedDateTime
        req.end_date = pickupDropoffHolder!!.dropoff.selectedDateTime
        req.recurs_weekly = if (recurWeekly.isChecked) 1 else 0

        // The check uses identity, not equality: getting back the shared emptyRequest object means
        // that nothing is left to block once the request is trimmed.
        val updated = carCalendar.trimRequest(req)

        if (updated === CarAvailabilityCalendar.emptyRequest) {
            ViewUtil.showErrorDialog(this, R.string.owner_calendar_time_already_blocked, "Already Blocked")
            return
        }

        val loadingDialog = LoadingDialogFragment.newInstance(R.string.submitting)
        // Both callbacks dismiss this dialog before doing anything else.
        ViewUtil.showDialogSafely(fragmentManager, loadingDialog, "Loading")

        getaroundConnector.createAvailabilityBlock(updated,
                object : RetrofitCallback<CarSchedule> {
                    override fun success(schedule: CarSchedule?) {
                        ViewUtil.dismissDialog(loadingDialog)
                        // Here car is the fragment itself, not the SmallCar field.
                        val car = this@GalleRelCalendarAddBlockFragment
                        val calendar = CarAvailabilityCalendar(schedule, car.zone)

                        // keep the upcoming events of the new schedule
                        car.scheduleEvents = calendar.getUpcomingEvents(car.clock.newDateTime().withZone(car.zone))

                        // build the event for the callback from the submitted request
                        val ev = ScheduleEvent()
                        ev.start_date = req.start_date
                        ev.end_date = req.end_date
                        ev.recurs_weekly = req.recurs_weekly
                        ev.event_type = "unavailable"

                        val day = calendar.getDay(ev.start_date)
                        // When the calendar has no day for the start date, no success dialog
                        // appears, but the schedule is still posted.
                        if (day != null) {
                            car.onBlockCreated(car.clock.newDateTime(), ev, day)
                        }

                        // post the whole schedule
                        EventBus.post(ScheduleUpdatedEvent(calendar))
                    }

                    override fun failure(e: RetrofitError) {
                        ViewUtil.dismissDialog(loadingDialog)
                        showRetrofitErrorDialog(e)
                    }
                })
    }

    /**
     * This is called after the block has been created. We show a nice dialog to let the user
     * know things went well.
     */
    private fun onBlockCreated(now: DateTime, event: ScheduleEvent, day: ScheduleDay) {
        // Returns early when ViewUtil.isFragmentActive reports false, so a late response shows
        // nothing.
        if (!ViewUtil.isFragmentActive(this)) return

        // A recurs_weekly of 1 picks the repeating title; null or 0 picks the single-block one.
        val titleId = if (event.recurs_weekly != null && event.recurs_weekly == 1)
            R.string.success_add_block_repeating
        else
            R.string.success_add_block_single

        // context!! assumes the fragment is still attached after the check above.
        val context = this.context
        val frag = AddBlockDialogFragment.newInstance(
                titleId, formatEventDates(context!!, event, now), event, day)

        // Request code 1041 routes the dialog's result to onActivityResult above.
        frag.setTargetFragment(this, 1041)
        frag.showDialogIfNotShown(fragmentManager, "Add Block")
    }
}
