/*
 * Shows the user's rentals in a ListView and keeps two lists: allRentals holds every loaded
 * rental, sorted, and visibleRentals is the subset that the adapter renders. Subclasses load data,
 * either through reloadRentals or on their own, and pass it to updateRentals, which filters,
 * sorts, picks the visible subset and sets the "show past rentals" footer. Rental-updated and
 * login events arrive through EventBus and change both lists in place. While the fragment is
 * resumed, a weakly referenced Handler redraws the list once a minute. Feature-flag dates can also
 * show a migration banner, or an empty-state variant of it.
 */
package com.raltatia.activity.trips

import javax.inject.Inject

import com.raltatia.activity.formatDate
import org.greenrobot.eventbus.Subscribe

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.analytics2.TripAnalyticsTracker
import app.blockdialog.RedirectionDialog
import app.common.CarZoneHelper
import app.common.RentalFilter
import app.common.DateUtils
import app.featureflags.FeatureFlag
import app.di3.ReleaseFlags
import app.common2.AppConstants.BookingStatus
import app.trip.TripUseCase
import auth.ProviderError
import auth.ProviderRef
import com.raltatia.activity.MainActivity
import com.raltatia.activity.account.AbstractLoginSignupFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.inspection.InspectionRepository
import app.rental.model.FacebookLoginPermissionsDeniedEvent
import app.rental.model.GetaroundLoginAfterFacebookEvent
import app.rental.model.GetaroundLoginEvent
import app.rental.model.RentalUpdatedEvent
import rebooking.analytics.RebookingAnalyticsTracker
import strings.sync.RemoteStringResources
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

abstract class AbstractTripsFragment : AbstractLoginSignupFragment() {

    protected lateinit var listView: ListView
    private var footerView: View? = null
    /**
     * Built in onCreateView over visibleRentals itself, so changing that list and then calling
     * notifyDataSetChanged is enough to update the screen.
     */
    protected var adapter: TripsAdapter? = null
        private set
    /**
     * Every loaded rental, kept sorted by activeFirstComparator after each update or replacement.
     */
    protected val allRentals: ArrayList<SmallRental> = ArrayList()
    /**
     * The list the adapter renders. It is either all of allRentals or only the active and upcoming
     * ones while the footer is shown.
     */
    private val visibleRentals: ArrayList<SmallRental> = ArrayList()

    @Inject lateinit var tripInstrumentation: TripAnalyticsTracker

    @Inject lateinit var tripUseCase: TripUseCase

    @Inject lateinit var tripInspectionManager: InspectionRepository

    @Inject lateinit var selfRebookingAnalyticsManager: RebookingAnalyticsTracker

    @Inject lateinit var appStringsResourceManager: RemoteStringResources

    private var handler: TripsHandler? = null

    private lateinit var tripsMigrationLayout: View
    private lateinit var emptyTripsMigrationLayout: View
    /**
     * Set only in onViewCreated, together with the two migration layouts, so a non-empty value
     * means those lateinit views are ready.
     */
    private var migrationDate: String? = null

    abstract fun createRentalIntent(rental: SmallRental): Intent

    private val activeFirstComparator = Comparator { o1: SmallRental, o2: SmallRental ->
        compareActiveFirst(o1, o2)
    }

    private val dateComparator = Comparator { a: SmallRental, b: SmallRental ->
        compareByDates(a, b)
    }

    open fun reloadRentals(loadingDialog: Boolean) {}

    /**
     * The default phase of -1 picks the plain migration text. Any other phase, 0 in practice,
     * picks the global-migration text. The same body text goes into both the list banner and the
     * empty-state banner.
     */
    private fun initTripsMigrationLayout(mainView: View, dateStr: String, phase: Int = -1) {
        val bodyText = if (phase == -1) {
            getString(R.string.migration_layout_body, formatDate(dateStr))
        } else {
            getString(R.string.global_migration_layout_body, formatDate(dateStr))
        }

        tripsMigrationLayout = mainView.findViewById(R.id.tripsMigrationLayout)!!
        tripsMigrationLayout.setOnClickListener { onMigrationLayoutClick(it) }
        tripsMigrationLayout.findViewById<TextView>(R.id.bodyTextView)!!.text = bodyText
        tripsMigrationLayout.findViewById<TextView>(R.id.redirectionLinkTextView)!!.setOnClickListener { openTripsMigrationLink(it) }

        emptyTripsMigrationLayout = mainView.findViewById(R.id.emptyTripsMigrationLayout)!!
        emptyTripsMigrationLayout.findViewById<TextView>(R.id.bodyTextView)!!.text = bodyText
        emptyTripsMigrationLayout.findViewById<TextView>(R.id.redirectionLinkTextView)!!.setOnClickListener { openEmptyTripsMigrationLink(it) }
    }

    private fun onMigrationLayoutClick(view: View) {
        // intentionally does nothing
    }

    private fun openTripsMigrationLink(view: View) {
        RedirectionDialog.redirectToEu(requireContext())
    }

    private fun openEmptyTripsMigrationLink(view: View) {
        RedirectionDialog.redirectToEu(requireContext())
    }

    private fun openSearchCarsScreen(view: View) {
        activity?.let {
            val navigateToSearch = Intent(it, MainActivity::class.java)
            navigateToSearch.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(navigateToSearch)
        }
    }

    /**
     * Active and upcoming rentals come first, in ascending date order. All other rentals follow in
     * descending date order, because the arguments are swapped. Example: upcoming trips on the 5th
     * and 3rd, and past trips on the 1st and 2nd, sort as 3rd, 5th, 2nd, 1st.
     */
    private fun compareActiveFirst(obj1: SmallRental, obj2: SmallRental): Int {
        val isActiveOrUpcoming1 = isActiveOrUpcoming(obj1)
        val isActiveOrUpcoming2 = isActiveOrUpcoming(obj2)
        return if (isActiveOrUpcoming1 && isActiveOrUpcoming2) {
            dateComparator.compare(obj1, obj2)
        } else if (isActiveOrUpcoming1 && !isActiveOrUpcoming2) {
            -1
        } else if (!isActiveOrUpcoming1 && isActiveOrUpcoming2) {
            1
        } else dateComparator.compare(obj2, obj1)
    }

    /**
     * Runs before updateRentals returns early on an empty list, so the empty-state banner still
     * appears when there are no rentals.
     */
    private fun updateMigrationLayoutVisibility(rentals: List<SmallRental>?) {
        // nothing to update while no migration date is set
        if (migrationDate.isNullOrEmpty()) {
            return
        }
        if (rentals.isNullOrEmpty()) {
            // show empty layout in case of empty rental list instead of migration layout
            tripsMigrationLayout.visibility = View.GONE
            emptyTripsMigrationLayout.visibility = View.VISIBLE
        } else {
            // With rentals present, the migration banner is shown if any car lies in the
            // redirection area or the full-rollout phase is above 0. Otherwise both visibilities
            // are left as they were. A null phase flag counts as 0.
            if (hasCarsWithLocation(rentals)) {
                tripsMigrationLayout.visibility = View.VISIBLE
                emptyTripsMigrationLayout.visibility = View.GONE
            }

            if ((launchDarklyManager.getIntFlag(FeatureFlag.INTEGRATION_FULL_ROLLOUT_PHASE)?.toInt() ?: 0) > 0) {
                tripsMigrationLayout.visibility = View.VISIBLE
                emptyTripsMigrationLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Status is worked out against the injected clock, so the same rental can move from upcoming
     * to past between refreshes.
     */
    private fun isActiveOrUpcoming(rental: SmallRental): Boolean {
        val status = DateUtils.tripStatus(clock, rental)
        return status == BookingStatus.ACTIVE || status == BookingStatus.UPCOMING
    }

    /**
     * Ties on pickup date fall back to dropoff date, then to creation date. Equal values on all
     * three compare as 0.
     */
    private fun compareByDates(a: SmallRental, b: SmallRental): Int {
        var byPickup = a.pickup_date.compareTo(b.pickup_date)
        if (byPickup == 0) {
            byPickup = a.dropoff_date.compareTo(b.dropoff_date)
        }
        if (byPickup == 0) {
            byPickup = a.create_date.compareTo(b.create_date)
        }
        return byPickup
    }

    /**
     * Replaces only the first rental with a matching rental_id, then re-sorts the whole list
     * because the new data may change its status or dates. Returns false when no rental matches.
     */
    private fun replaceRental(rentals: MutableList<SmallRental>, event: RentalUpdatedEvent): Boolean {
        var replaced = false
        for (i in rentals.indices) {
            if (rentals[i].rental_id == event.rental.rental_id) {
                rentals[i] = event.rental
                Collections.sort(rentals, activeFirstComparator)
                replaced = true
                break
            }
        }
        return replaced
    }

    /**
     * Called by the handler every 60 seconds. It re-sends the refresh message, so the redraws
     * repeat until onPause removes the pending message.
     */
    private fun refreshAdapter() {
        adapter!!.notifyDataSetChanged()
        scheduleRefresh()
    }

    /**
     * Returns true as soon as one car's coordinates fall inside the redirection area. An empty
     * list gives false.
     */
    private fun hasCarsWithLocation(rentals: List<SmallRental>): Boolean {
        rentals.forEach { rental ->
            val car = rental.car
            if (CarZoneHelper.isLocationInRedirectionArea(car.latitude, car.longitude)) {
                return true
            }
        }
        return false
    }

    /**
     * Hides only the inner footer view. The footer row stays attached to the ListView.
     */
    fun showAllRentals() {
        footerView!!.visibility = View.GONE
        visibleRentals.clear()
        visibleRentals.addAll(allRentals)
        adapter!!.notifyDataSetChanged()
    }

    protected open val shouldShowFooter: Boolean
        get() = false

    /**
     * Holds the fragment weakly so that a pending delayed message does not keep a destroyed
     * fragment alive. Messages are ignored once the fragment is detached or being removed.
     */
    private class TripsHandler(tripsFragment: AbstractTripsFragment) : Handler() {

        private val fragmentRef: WeakReference<AbstractTripsFragment> = WeakReference(tripsFragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                when (msg.what) {
                    refreshMessage -> {
                        fragment.refreshAdapter()
                    }
                }
            }
        }

        companion object {

            val refreshMessage = 1
        }
    }

    protected fun scheduleRefresh() {
        // The delay is 60000 ms, one minute. handler is set in onCreateView, so this must not run
        // before that point.
        handler!!.sendEmptyMessageDelayed(TripsHandler.refreshMessage, 60000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // rootView is expected to be set by super.onCreateView, since it is dereferenced without a
        // check.
        listView = rootView!!
            .findViewById(R.id.list)!!
        listView.setEmptyView(rootView!!.findViewById(R.id.empty))
        val footer = inflater.inflate(R.layout.trips_footer, listView, false)
        footerView = footer.findViewById(R.id.footer)
        // The footer's label is passed as its data object, and it is registered as selectable.
        listView.addFooterView(footer, getStringSafely(R.string.show_past_rentals), true)
        adapter = TripsAdapter(this, visibleRentals, getaroundConnector, launchDarklyManager, clock, tripInstrumentation, tripUseCase, tripInspectionManager, selfRebookingAnalyticsManager, appStringsResourceManager)
        listView.adapter = adapter
        handler = TripsHandler(this)

        val searchCarsButton = rootView!!.findViewById<View>(R.id.search_cars_button)
        searchCarsButton?.setOnClickListener { openSearchCarsScreen(it) }

        updateLoginState()
        return rootView
    }

    @Subscribe
    override fun onFacebookLoginPermissionsDeniedEvent(event: FacebookLoginPermissionsDeniedEvent) {
        super.onFacebookLoginPermissionsDeniedEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginAfterFacebookEvent(event: GetaroundLoginAfterFacebookEvent) {
        super.onGetaroundLoginAfterFacebookEvent(event)
    }

    @Subscribe
    override fun onGetaroundLoginEvent(event: GetaroundLoginEvent?) {
        super.onGetaroundLoginEvent(event)
        // On login, the previous user's rentals are dropped from the adapter and from both lists
        // before reloading without a loading dialog.
        adapter!!.clear()
        allRentals.clear()
        visibleRentals.clear()
        reloadRentals(false)
    }

    override fun onPause() {
        super.onPause()
        if (handler != null) {
            handler!!.removeMessages(TripsHandler.refreshMessage)
        }
    }

    @Subscribe
    open fun onRentalUpdated(event: RentalUpdatedEvent) {
        // The && short-circuits. If the rental is not in allRentals, visibleRentals is left
        // untouched and nothing is redrawn.
        if (replaceRental(allRentals, event) && replaceRental(visibleRentals, event)) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        if (handler != null) {
            // Removing pending messages before scheduling keeps exactly one refresh chain running
            // after repeated resumes.
            handler!!.removeMessages(TripsHandler.refreshMessage)
            scheduleRefresh()
        }
    }

    @Subscribe
    override fun onSignInCanceledEvent(event: ProviderRef) {
        super.onSignInCanceledEvent(event)
    }

    @Subscribe
    override fun onSignInErrorEvent(event: ProviderError) {
        super.onSignInErrorEvent(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets migrationDate and builds the banner only when the flag holds a non-empty date.
        launchDarklyManager.getStringFlag(FeatureFlag.INTEGRATION_MVP_BEFORE_MIGRATION_DATE, "")
            .takeIf { it.isNotEmpty() }
            ?.also { migrationDate = it }
            ?.also { initTripsMigrationLayout(view, it) }

        // When the rollout phase is -1, a non-empty global start date replaces the earlier date
        // and rebuilds the banner with the global text.
        if (launchDarklyManager.getIntFlag(FeatureFlag.INTEGRATION_FULL_ROLLOUT_PHASE)?.toInt() == -1) {
            launchDarklyManager.getStringFlag(FeatureFlag.GLOBAL_MIGRATION_START_DATE, "")
                .takeIf { it.isNotEmpty() }
                ?.also { migrationDate = it }
                ?.also { initTripsMigrationLayout(view, it, 0) }
        }
    }

    protected fun updateRentals(rentals: List<SmallRental>?) {
        updateMigrationLayoutVisibility(rentals)

        // A null or empty result leaves the current lists and adapter unchanged.
        if(rentals.isNullOrEmpty()) return

        allRentals.clear()
        // Gig builds keep only the rentals that RentalFilter accepts. Other builds keep every
        // rental.
        if(ReleaseFlags.IS_GIG_FLAVOR){
            allRentals.addAll(rentals.filter { RentalFilter.keepRental(it) })
        } else {
            allRentals.addAll(rentals)
        }
        Collections.sort(allRentals, activeFirstComparator)

        visibleRentals.clear()
        // This branch needs the footer to be visible, so once it has been hidden, later updates
        // show every rental. Example: with 5 rentals, 2 of them active, 2 are shown and the footer
        // appears. With 0 active, all 5 are shown and the footer hides.
        if (shouldShowFooter && footerView!!.visibility == View.VISIBLE) {
            for (allRental in allRentals) {
                when (DateUtils.tripStatus(clock, allRental)) {
                    BookingStatus.ACTIVE, BookingStatus.UPCOMING -> visibleRentals.add(allRental)
                    else -> {}
                }
            }
            if (visibleRentals.size == 0) {
                footerView!!.visibility = View.GONE
                visibleRentals.addAll(allRentals)
            }
            // The footer stays only when some rentals are hidden from view.
            footerView!!.visibility =
                if (allRentals.size > visibleRentals.size) View.VISIBLE else View.GONE
            adapter!!.notifyDataSetChanged()
        } else {
            visibleRentals.addAll(allRentals)
            footerView!!.visibility = View.GONE
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returns a new list, so callers can read or change it without touching the fragment's own
     * list.
     */
    protected val allRentalsCopy: List<SmallRental>
        get() = ArrayList(allRentals)
}
