/*
 * Shows an owner's car availability calendar as a tabbed pager of page fragments supplied by
 * OwnerCalendarPagerAdapter. Once the view exists it loads the car's availability blocks, keeps
 * the result and posts it as a CarScheduleUpdatedEvent for subscribers such as the month and
 * three-day pages. The add-block menu action forwards the activity's extras and the latest
 * schedule as JSON to GalleRelCalendarAddBlockActivity. Companion helpers build a block request
 * from a ScheduleEvent and open the delete-block dialog for a page fragment.
 */
package com.raltatia.activity.owner

import org.greenrobot.eventbus.Subscribe

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import app.common.DateUtils
import app.common2.AppConstants
import app.common2.EventBus
import app.di3.SnackbarUtils
import app.network2.RetrofitCallback
import app.ext.showDialogIfNotShown
import events.CarScheduleUpdatedEvent
import app.schedule.CarAvailabilityCalendar
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.raltatia.widget.LockableViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import org.joda.time.DateTime

class GalleRelCalendarFragment : HiltGalleRelCalendarFragmentBase(), HomeButtonIntentProvider, ScreenTrackable {
    @BindView(R.id.calendar_viewpager)
    lateinit var calendarViewPager: LockableViewPager

    @BindView(R.id.calendar_tabs)
    lateinit var calendarTabs: TabLayout
    /**
     * Created in onCreate with the child fragment manager, so it already exists when onCreateView
     * hands it to the pager.
     */
    private var pagerAdapter: OwnerCalendarPagerAdapter? = null
    /**
     * Read from the activity intent's "car" extra; when it is null or has an empty car_id,
     * onViewCreated loads nothing.
     */
    private var car: SmallCar? = null
    /**
     * Latest schedule, set by a successful load or rebuilt from an update event; it stays null
     * until one of them happens, and the add-block intent carries it only when it is non-null.
     */
    private var schedule: CarSchedule? = null
    /**
     * Indefinite "loading" snackbar that is shown while the blocks load, then dismissed and
     * cleared on success.
     */
    private var loadingSnackbar: Snackbar? = null
    /**
     * Up navigation goes to MainActivity, with the cars title resource passed as "titleId".
     */
    override fun getHomeButtonIntent(): Intent {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("titleId", R.string.title_cars)
        return intent
    }

    override fun getScreenName(): String {
        return "owner_calendar"
    }

    @Subscribe
    fun onCarCalendarUpdatedEvent(event: CarScheduleUpdatedEvent) {
        // Builds a new CarSchedule that holds only the updated calendar's events and replaces the
        // stored schedule, so the add-block screen gets the newest events.
        schedule = CarSchedule()
        schedule!!.schedule = event.calendar.getEvents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached, which holds in onCreate.
        pagerAdapter = OwnerCalendarPagerAdapter(childFragmentManager, activity!!.application)
        car = ViewUtil.getIntentObject(activity!!.intent, "car", SmallCar::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_owner_calendar, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_owner_car_calendar, container, false)
        ButterKnife.bind(this, v)
        calendarViewPager.setAdapter(pagerAdapter)
        // Swiping is turned off, so pages change only through the tabs.
        calendarViewPager.swipeable = false
        calendarTabs.setupWithViewPager(calendarViewPager)
        calendarTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The page fragment is null when its page has not been created. A null result
                    // fails the type check, so only a popup-capable page has its popup closed when
                    // it leaves view.
                    findPageFragment(tab.position).let {
                        if (it is OwnerCalendarPopupBase) { it.dismissPopup() }
                    }
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    calendarViewPager.setCurrentItem(tab.position)
                }
            }
        })
        // Starts on the second page (index 1).
        calendarViewPager.setCurrentItem(1)
        return v
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val eventId = item.itemId
        return if (eventId == R.id.action_add_block) {
            val i = Intent()
            // Copies every extra of the activity intent, including "car", so the add-block screen
            // works on the same car.
            i.replaceExtras(activity!!.intent)
            schedule?.let {
                i.putExtra("schedule", AppConstants.gson.toJson(it, CarSchedule::class.java))
            }
            i.setClass(activity!!, GalleRelCalendarAddBlockActivity::class.java)
            startActivity(i)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The zone is parsed up front because the success callback needs it to build the
        // CarAvailabilityCalendar.
        val zone = DateUtils.parseZone(car?.timezone)
        // Skips loading entirely when the clock yields no time, there is no car, or the car id is
        // empty.
        if (clock.newDateTime() == null || car == null || TextUtils.isEmpty(car!!.car_id)) {
            return
        }
        loadingSnackbar = SnackbarUtils.makeIndefinite(activity, view, R.string.loading)
        // On success the raw schedule is stored, a calendar in the car's zone is posted to
        // subscribers, and the loading snackbar is removed.
        getaroundConnector.getAvailabilityBlocks(car!!.car_id, object : RetrofitCallback<CarSchedule> {
            override fun success(carSchedule: CarSchedule?) {
                schedule = carSchedule
                EventBus.post(CarScheduleUpdatedEvent(CarAvailabilityCalendar(carSchedule, zone)))
                loadingSnackbar?.dismiss()
                loadingSnackbar = null
            }

            override fun failure(error: RetrofitError) {
                showRetrofitErrorSnackBar(error)
            }
        })
    }

    /**
     * Finds an already created page by rebuilding the tag it was added under. It returns null for
     * a page that was never created or has been removed.
     */
    private fun findPageFragment(position: Int): Fragment? {
        val tag: String = buildPageTag(calendarViewPager.id, position)
        return childFragmentManager.findFragmentByTag(tag)
    }

    // Same tag format the pager adapter uses for the pages it adds
    private fun buildPageTag(viewId: Int, position: Int): String {
        return "android:switcher:" + viewId + ":" + position
    }

    companion object {
        /**
         * For a weekly repeating block (recurs_weekly == 1) the request uses the series' original
         * start and end dates. Otherwise, including a null recurs_weekly, it uses this
         * occurrence's dates. recurs_weekly itself is copied unchanged.
         */
        fun buildAvailabilityBlockRequest(carId: String, event: ScheduleEvent): CarsAvailabilityBlockRequest {
            val req = CarsAvailabilityBlockRequest()
            req.car_id = carId
            req.start_date = if (event.recurs_weekly != null && event.recurs_weekly == 1) event.original_start_date else event.start_date
            req.end_date = if (event.recurs_weekly != null && event.recurs_weekly == 1) event.original_end_date else event.end_date
            req.recurs_weekly = event.recurs_weekly
            return req
        }

        /**
         * Does nothing without a fragment or its activity. The message is picked with the same
         * repeating rule as the request builder. The date range label is formatted relative to
         * now, and the dialog targets the fragment with request code 1024 so its result returns
         * there. It is shown under the tag "Error".
         */
        fun showDeleteBlockDialog(fragment: Fragment?, now: DateTime, event: ScheduleEvent) {
            if (fragment == null || fragment.activity == null) {
                return
            }
            val messageResId: Int = if (event.recurs_weekly != null && event.recurs_weekly == 1) R.string.delete_block_error_repeating else R.string.delete_block_error_single
            val daysRangeLabel = DateUtils.formatDateRange(fragment.activity, now, event.start_date, event.end_date).toString()
            val dialogFragment = DeleteBlockDialogFragment.Factory.newInstance(messageResId, daysRangeLabel, event)
            dialogFragment.setTargetFragment(fragment, 1024)
            dialogFragment.showDialogIfNotShown(fragment.fragmentManager, "Error")
        }
    }
}
