/*
 * Builds and maintains the app's navigation drawer: it creates every drawer entry once, then
 * shows, hides, retitles and selects entries as the signed-in user changes. initDrawerItems must
 * run first, since every other method reads the fields it fills and uses safe calls that do
 * nothing while those fields are still null. User changes arrive from two flows collected in
 * onViewCreated, and from refreshItems; both routes end in onUserUpdated or a direct settings
 * update, followed by an adapter refresh. The position picked at restore time, a saved position or
 * a one-time jump to the rideshare entry, decides which entry opens first.
 */
package com.raltatia.ui.drawermenu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.common2.AppConstants
import app.ext.addAllItems
import app.ext.isActiveOwner
import app.ext.isCarOwner
import app.featureflags.FeatureFlag
import app.navigation.ActivityNavigationItem
import app.navigation.DividerItem
import app.navigation.FragmentNavigationItem
import app.navigation.HeaderItem
import app.navigation.NavigationItem
import app.navigation.RideshareEligibility
import app.network2.UserSession
import app.rental.model.GetaroundLoginEvent
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.account.AccountActivity
import com.raltatia.activity.owner.CarLeadCarActivity
import com.raltatia.activity.owner.SolnoRixActivity
import com.raltatia.activity.referral.ReferralActivity
import com.raltatia.activity.referral.ReferralFragment
import com.raltatia.activity.search.SearchFragmentConfig
import com.raltatia.activity.trips.TripsActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.NavigationEvents
import com.raltatia.core.analytics.Trackable
import com.raltatia.feature.owner.car.create.CreateCarActivity
import com.raltatia.feature.owner.car.list.ui.activity.BrideTixActivity
import com.raltatia.feature.trip.list.ui.activity.TripsListActivity
import com.raltatia.help.HelpActivity
import com.raltatia.ui.earnings.view.PelmeTroActivity
import com.raltatia.webview.AuthorizedWebViewActivity
import javax.inject.Inject
import logging.Logger
import kotlinx.coroutines.launch
import rideshare.search.RideshareMenuItem

/**
 * Drawer fragment whose item list, starting selection and per-user visibility are set by the
 * overrides below.
 */
class NavigationDrawerFragment : Hilt_NavigationDrawerFragment() {

    /**
     * Used for two checks: whether a user has an Uber driver id, and whether that eligibility was
     * revoked.
     */
    @Inject
    lateinit var uberUserChecker: RideshareEligibility

    /**
     * Injected rideshare entry; its visibility is toggled per user, and it can be asked to show a
     * rental directly.
     */
    @Inject
    lateinit var rideshareSearchFragmentItem: RideshareMenuItem

    /**
     * Read once in initDrawerItems for the settings warning icon, then followed through userFlow
     * while the view is started.
     */
    @Inject
    lateinit var userProvider: UserSession

    /**
     * Set only in initDrawerItems; calling getSearchItem before that throws, because the property
     * is lateinit.
     */
    private lateinit var searchFragment: FragmentNavigationItem

    private var driveHeaderItem: HeaderItem? = null
    private var shareHeaderItem: HeaderItem? = null
    private var dividerItem: DividerItem? = null

    /**
     * One-shot guard, so the automatic jump to the rideshare entry happens at most once for each
     * fragment instance.
     */
    private var hasRedirectedToUber = false

    /**
     * All entries stay null until initDrawerItems runs, so the safe calls on them elsewhere do
     * nothing before that.
     */
    private var shareCarItem: ActivityNavigationItem<*>? = null
    private var tripsItem: ActivityNavigationItem<*>? = null
    private var accountItem: ActivityNavigationItem<*>? = null
    private var carsItem: ActivityNavigationItem<*>? = null
    private var reservationsItem: ActivityNavigationItem<*>? = null
    private var earningsItem: ActivityNavigationItem<*>? = null
    private var settingsItem: ActivityNavigationItem<*>? = null
    private var referralItem: ActivityNavigationItem<*>? = null
    private var helpItem: ActivityNavigationItem<*>? = null
    private var uberItem: ActivityNavigationItem<*>? = null
    private var driveWithUberItem: ActivityNavigationItem<*>? = null

    /**
     * Creates every entry and rebuilds the item list; repeated calls replace the entries and their
     * visibility changes with fresh instances.
     */
    override fun initDrawerItems() {
        searchFragment = createSearchFragment(SearchFragmentConfig.GETAROUND)

        driveHeaderItem = HeaderItem(R.string.header_drive)
        shareHeaderItem = HeaderItem(R.string.header_share)
        dividerItem = DividerItem()
        // The flag is read only here, so a change takes effect only when the drawer items are
        // built again.
        val shareCarActivity = if (launchDarklyManager.isFlagEnabled(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW)) {
            CreateCarActivity::class.java
        } else {
            CarLeadCarActivity::class.java
        }

        shareCarItem =
            ActivityNavigationItem(
                requireActivity(),
                shareCarActivity,
                R.string.title_share_my_car,
                R.drawable.ic_navigation_share_car,
                true,
                NavigationEvents.shareYourCarNavbarItem
            )
        tripsItem =
            TripsNavigationItem(
                requireActivity(),
                TripsActivity::class.java,
                NavigationEvents.tripsNavbarItem
            )
        accountItem =
            ActivityNavigationItem(
                requireActivity(),
                AccountActivity::class.java,
                R.string.title_account,
                R.drawable.ic_navigation_account,
                true,
                NavigationEvents.accountNavbarItem
            )
        carsItem =
            ActivityNavigationItem(
                requireActivity(),
                BrideTixActivity::class.java,
                R.string.title_cars,
                R.drawable.ic_navigation_share_car,
                false,
                NavigationEvents.carsNavbarItem
            )
        // The class passed here is not where the item goes: the overridden launch() opens the
        // reservations screen itself.
        reservationsItem = ReservationsNavigationItem(
            requireActivity(),
            Activity::class.java,
            NavigationEvents.reservationsNavbarItem
        )
        earningsItem =
            ActivityNavigationItem(
                requireActivity(),
                PelmeTroActivity::class.java,
                R.string.title_earnings,
                R.drawable.ic_navigation_earnings,
                false,
                NavigationEvents.earningsNavbarItem
            )

        val user = userProvider.user
        // True when there is no user or the user has no PayPal email; in that case the settings
        // row starts with its warning icon shown.
        val canReceivePaypal = user?.paypalEmail == null
        settingsItem = SettingsNavigationItem(requireActivity(), Activity::class.java, canReceivePaypal)
        referralItem =
            ActivityNavigationItem(
                requireActivity(),
                ReferralActivity::class.java,
                R.string.title_earn_trip_credit,
                R.drawable.ic_navigation_referral,
                false,
                NavigationEvents.earnTripCreditNavbarItem
            )
        helpItem =
            ActivityNavigationItem(
                requireActivity(),
                HelpActivity::class.java,
                R.string.title_help,
                R.drawable.ic_navigation_help,
                true,
                NavigationEvents.helpNavbarItem
            )

        // Cleared first, so a second build does not append a second copy of each entry.
        items.clear()
        // This order is the order of the drawer. The same dividerItem instance is listed twice, so
        // setting its visibility affects both separators.
        // uberItem and driveWithUberItem are never built here; null entries are left out (they
        // come last, so the positions of the others are unchanged).
        items.addAllItems(listOfNotNull(
            driveHeaderItem,
            searchFragment,
            rideshareSearchFragmentItem,
            tripsItem,
            dividerItem,
            shareHeaderItem,
            carsItem,
            reservationsItem,
            earningsItem,
            settingsItem,
            dividerItem,
            shareCarItem,
            accountItem,
            referralItem,
            helpItem,
            uberItem,
            driveWithUberItem
        ))
    }

    /**
     * Makes the referral entry visible after login and redraws the list so the change shows.
     */
    override fun loadUserProfile(event: GetaroundLoginEvent?) {
        referralItem?.isVisibleInDrawer = true
        drawerAdapter?.notifyDataSetChanged()
        if (legacyUserProvider.currentUser != null && !rideshareSearchFragmentItem.isVisibleInDrawer && carsItem?.isVisibleInDrawer == true) {
        }
    }

    /**
     * Chooses the starting position in three steps, each overriding the one before: the search
     * entry, then the rideshare entry for a still-eligible Uber driver, then any saved position.
     */
    override fun onRestoreState(user: SmallUser?, savedInstanceState: Bundle?) {
        currentPosition = indexOfItem(getSearchItem())
        // Both checks must pass: a driver whose eligibility was revoked keeps the search entry as
        // the default.
        val hasUber = uberUserChecker.hasUberDriverId(user) && !uberUserChecker.isUberEligibilityRevoked(user)
        if (hasUber && !isSearchRebuildEnabled) {
            currentPosition = indexOfItem(rideshareSearchFragmentItem)
        }

        if (savedInstanceState != null) {
            // A saved position wins over both defaults; setRestoring marks that the selection
            // comes from saved state.
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position")
            setRestoring(true)
        }
    }

    /**
     * Re-reads the signed-in user's profile into the drawer (owner sections, referral and
     * rideshare entries), e.g. after the user comes back from an invite link.
     */
    override fun refreshItems() {
        onUserUpdated(legacyUserProvider.currentUser)
    }

    /**
     * Exposed so callers can find or select the main search entry.
     */
    fun getSearchItem(): NavigationItem = searchFragment

    /**
     * With the search rebuild on, index 1, the search entry in the list order above, is selected
     * and the rental is not passed on. Otherwise the rideshare entry is selected and asked to show
     * the rental.
     */
    private fun openRental(rental: SmallRental) {
        if (isSearchRebuildEnabled) {
            selectItem(1, false)
        } else {
            val id = indexOfItem(rideshareSearchFragmentItem)
            // A negative index means the rideshare entry was not found, so nothing is selected.
            if (id >= 0) {
                selectItem(id, false)
                (rideshareSearchFragmentItem).showRental(rental)
            }
        }
    }

    /**
     * Selects the referral entry only when it is in the list.
     */
    fun selectReferralItem() {
        val pos = indexOfItem(referralItem)
        if (pos >= 0) {
            selectItem(pos, false)
        }
    }

    /**
     * A null user leaves the drawer as it is. Otherwise the Uber and referral updates run, then
     * one adapter refresh draws both.
     */
    override fun onUserUpdated(user: SmallUser?) {
        if (user == null) {
            return
        }
        updateUberItemVisibility(user)
        updateReferralItem(user)

        drawerAdapter?.notifyDataSetChanged()
    }

    /**
     * Owner layout: shows the owner sections and headers, and hides the share-car entry, which
     * owners no longer need. The single divider instance sets both separators at once.
     */
    private fun setDrawerItemsVisibility() {
        carsItem?.isVisibleInDrawer = true
        reservationsItem?.isVisibleInDrawer = true
        earningsItem?.isVisibleInDrawer = true
        settingsItem?.isVisibleInDrawer = true
        shareCarItem?.isVisibleInDrawer = false
        driveHeaderItem?.isVisibleInDrawer = true
        shareHeaderItem?.isVisibleInDrawer = true
        dividerItem?.isVisibleInDrawer = true
    }

    /**
     * Non-owners are left unchanged here. Owners get the owner layout, and active owners also get
     * the refer-and-earn title plus an extras bundle that flags an owner account for the referral
     * screen.
     */
    private fun updateReferralItem(user: SmallUser) {
        if (user.isCarOwner()) {
            setDrawerItemsVisibility()
            if (user.isActiveOwner()) {
                referralItem?.apply {
                    titleResId = R.string.title_refer_and_earn_more
                    val extras =
                        Bundle().apply {
                            putBoolean(ReferralFragment.ownerAccountExtraKey, true)
                        }
                    this.extras = extras
                }
            }
        }
    }

    /**
     * Has a side effect: tapping the rideshare entry while eligibility is revoked shows the
     * revoked dialog and blocks the selection.
     */
    override fun isItemSelectable(item: NavigationItem): Boolean =
        if (item == rideshareSearchFragmentItem && isUberEligibilityRevoked) {
            showUberRevokedDialog()
            false
        } else {
            true
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // repeatOnLifecycle stops both collectors when the view drops below STARTED and starts
        // them again on return. Each collect sits in its own launch, because collect suspends and
        // would otherwise block the other collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    userProvider.userFlow
                        .collect { user ->
                            val canReceivePaypal = user?.paypalEmail == null
                            // Applies the same rule as at build time, so adding a PayPal email
                            // hides the warning icon without rebuilding the drawer.
                            settingsItem?.showRightIcon = canReceivePaypal
                            drawerAdapter?.notifyDataSetChanged()
                        }
                }
                launch {
                    legacyUserProvider.userStateFlow
                        .collect { user ->
                            Logger.tag("DevDebug").debug("Nav collect old User")
                            // Each emission from the legacy provider runs the full visibility
                            // update, including a possible jump to the rideshare entry.
                            onUserUpdated(user)
                        }
                }
            }
        }
    }

    private fun showUberRevokedDialog() {
        val dialog = MessageDialogFragment.FACTORY.create(
            getStringSafely(R.string.uber_revoked_msg),
            R.drawable.ic_dialog_uber,
            R.string.okay
        )
        dialog.setTargetFragment(this, 1030)
        // With no fragment manager attached, no dialog is shown.
        fragmentManager?.let { dialog.show(it, "Uber Revoked") }
    }

    /**
     * Users without an Uber driver id keep their current rideshare visibility. With the search
     * rebuild on, the entry is hidden; otherwise it is shown.
     */
    private fun updateUberItemVisibility(user: SmallUser) {
        val isUber = uberUserChecker.hasUberDriverId(user)
        if (isUber) {
            if (isSearchRebuildEnabled) {
                rideshareSearchFragmentItem.isVisibleInDrawer = false
            } else {
                rideshareSearchFragmentItem.isVisibleInDrawer = true
                when {
                    // Jumps only from index 1 (search) to index 2 (rideshare), only while
                    // eligible, and only once. For example, a driver whose drawer opened on search
                    // is moved to rideshare on the first update, and later updates do nothing.
                    currentPosition == 1 && !isUberEligibilityRevoked &&
                        !hasRedirectedToUber -> {
                        hasRedirectedToUber = true
                        selectItem(2, false)
                    }
                }
            }
        }
    }

    override fun handleIntentExtras(intent: Intent) {
        // A missing extra reads as 0, so only intents that carry the drive-with-Uber title are
        // acted on.
        val titleId = intent.getIntExtra("titleId", 0)
        when (titleId) {
            R.string.drive_with_uber -> {
                val rental = intent.getStringExtra("rental")
                // A null or empty rental string is ignored; otherwise the JSON is read into
                // SmallRental with the shared Gson instance and opened.
                if (!rental.isNullOrEmpty()) {
                    openRental(AppConstants.gson.fromJson(rental, SmallRental::class.java))
                }
            }
        }
    }

    /**
     * NavigationDrawerItem for Trips Activity.
     *
     * Opens the trip list screen when the REFACTOR_TRIP_HISTORIES flag is on,
     * the legacy trips screen otherwise.
     */
    internal inner class TripsNavigationItem(
        activity: FragmentActivity,
        activityClass: Class<TripsActivity>,
        trackable: Trackable.Default?
    ) :
        ActivityNavigationItem<TripsActivity>(
            activity,
            activityClass,
            R.string.title_trips,
            R.drawable.ic_navigation_trips,
            true,
            trackable
        ) {
        /**
         * The flag is checked on every tap, so switching it changes the destination without
         * rebuilding the drawer.
         */
        override fun launch() {
            val destinationFlag = launchDarklyManager.isFlagEnabled(FeatureFlag.REFACTOR_TRIP_HISTORIES)
            if (destinationFlag) {
                TripsListActivity.launch(requireContext())
            } else {
                val destinationActivity = this@NavigationDrawerFragment.activity
                val startIntent = TripsActivity.createIntent(destinationActivity)
                startActivity(startIntent)
            }
        }
    }

    inner class ReservationsNavigationItem(
        activity: FragmentActivity,
        activityClass: Class<Activity>,
        trackable: Trackable.Default?
    ) :
        ActivityNavigationItem<Activity>(
            activity,
            activityClass,
            R.string.title_reservations,
            R.drawable.ic_navigation_reservations,
            false,
            trackable
        ) {

        /**
         * Ignores the activity class given to the constructor and always starts the reservations
         * screen from the fragment's context.
         */
        override fun launch() {
            val context = this@NavigationDrawerFragment.context
            startActivity(SolnoRixActivity.createIntent(context!!))
        }
    }

    /**
     * Settings entry with no tracking event. The showRightIcon argument sets whether the warning
     * icon starts out shown; it is updated later through showRightIcon.
     */
    inner class SettingsNavigationItem(
        activity: FragmentActivity,
        activityClass: Class<Activity>,
        showRightIcon: Boolean
    ) :
        ActivityNavigationItem<Activity>(
            activity,
            activityClass,
            null,
            R.string.title_settings,
            R.drawable.ic_navigation_settings,
            false,
            null,
            R.drawable.ic_navigation_warning,
            showRightIcon
        ) {

        /**
         * Opens the host settings payout section in an authorized web view, built from the
         * configured base URL.
         */
        override fun launch() {
            val startIntent =
                AuthorizedWebViewActivity.newIntent(
                    requireActivity(),
                    configs.baseUrl + "host/settings#payout"
                )
            startActivity(startIntent)
        }
    }
}
