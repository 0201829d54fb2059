/*
 * Hosts the main screen: a navigation drawer and a fragment container. It also routes incoming
 * links to other screens. onNewIntent and onResume both send the current intent through
 * DeepLinkRouter and then handleIntentData, which picks a screen by the Uri host. Handled links
 * replace the activity's intent with an empty one so they do not repeat. Signed-out users are sent
 * to SignInActivity, except for the uber host without an "action" extra. RenterFeedbackEvent and
 * RentalTripState arrive through EventBus. The companion builds the intents that open this screen.
 */
package com.raltatia.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope

import com.raltatia.activity.account.UberActivity
import com.raltatia.activity.owner.SolnoRixActivity
import com.raltatia.ui.uber.rider.UberRiderActivity
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.activity.search.SearchFragment
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.NavigationEvents
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.feature.owner.car.create.CreateCarActivity
import com.raltatia.feature.owner.car.create.CreateCarDeeplinkInfo
import com.raltatia.feature.rating.renter.ui.activity.RenterFeedbackActivity
import com.raltatia.guide.InformationGuideActivity
import com.raltatia.guide.InformationGuideType
import com.raltatia.ui.drawermenu.NavigationDrawerFragment
import com.raltatia.ui.drawermenu.BaseNavigationDrawerFragment

import app.common2.AppConstants
import dagger.hilt.android.AndroidEntryPoint
import app.network2.RetrofitCallback
import org.greenrobot.eventbus.Subscribe
import app.rental.model.RenterFeedbackEvent
import app.rental.model.RentalTripState
import app.navigation.FragmentNavigationItem
import app.navigation.NavigationListener
import setup.configureSdks
import timber.log.Timber
import firebase.trace.FirebaseCustomTraceManager
import com.raltatia.activity.account.UberFragment

@AndroidEntryPoint
class MainActivity : HiltComponentActivity(), NavigationListener {
    /**
     * Rental ids whose feedback screen is open or being loaded. The list is held in memory only,
     * so it starts empty with each new activity instance.
     */
    private val handledRentalIds = mutableListOf<String>()

    /**
     * The handler is created on first access, which is the first onResume.
     */
    private val pagerAdapterLazy = lazy {
        FullRolloutDialogHandler(
            supportFragmentManager
        )
    }

    // navigation drawer
    var navigationDrawer: BaseNavigationDrawerFragment? = null
        private set

    private val pagerAdapter: FullRolloutDialogHandler
        get() = pagerAdapterLazy.value

    /**
     * Works on the passed intent, except for the uber check, which reads the activity's current
     * intent.
     */
    private fun handleIntentData(intent: Intent) {
        // if we have been opened via a Uri scheme, we may want to open a
        // Fragment within our app
        val uri = intent.data ?: if (!getaroundConnector.isLoggedIn()) {
            startSignIn()
            return
        } else {
            null
        }

        if (uri != null) {
            // The uber host without an "action" extra opens UberActivity even for a signed-out
            // user. Any other host requires a signed-in user.
            if ("uber" == uri.host && TextUtils.isEmpty(this.intent.getStringExtra("action"))) {
                UberActivity.start(this)
                return
            } else if (! getaroundConnector.isLoggedIn()) {
                startSignIn()
                return
            }
            // The walkthrough host needs exactly one path segment equal to "evnevo". The flag
            // passed to the guide is true only when the user is loaded and has 0 completed trips;
            // a null user gives false.
            when (uri.host) {
                "walkthrough" -> if (uri.pathSegments.let { paths ->
                        paths.isNotEmpty() && paths.size == 1 && paths[0] == "evnevo"
                    }) {
                    startActivity(
                        InformationGuideActivity.createIntent(
                            this,
                            InformationGuideType.TripOnboarding(
                                userProvider.user?.completedTripCount==0
                            )
                        )
                    )
                    // Clears the activity's intent so this link is no longer there when onResume
                    // passes the intent back through here.
                    setIntent(Intent())
                }

                "cars" -> {
                    if (uri.path.orEmpty().contains("/manage")) {
                        // The manage flow needs car_id, user_id and url, and user_id must equal
                        // the signed-in user's id. If any one is missing or differs, nothing opens
                        // and the intent is kept.
                        uri.getQueryParameter("car_id")?.let { carId ->
                            uri.getQueryParameter("user_id")?.let { userId ->
                                if (userProvider.userId != userId) return@let

                                uri.getQueryParameter("url")?.let {
                                    val deeplinkInfo =
                                        CreateCarDeeplinkInfo(
                                            carId,
                                            userId,
                                            it
                                        )
                                    startActivity(
                                        CreateCarActivity.intent(this, deeplinkInfo)
                                    )
                                    setIntent(Intent())
                                }
                            }
                        }
                    } else {
                        // The carId extra opens the car profile and finishes this activity, so
                        // Back does not return to the main screen.
                        if (null != intent.getStringExtra("carId")) {
                            startActivity(
                                CarProfileActivity.createIntent(
                                    this,
                                    intent.getStringExtra("carId")!!,
                                    AnalyticsCategory.SEARCH.categoryName
                                )
                            )
                            finish()
                        } else {
                            // The extra is removed after recording, so the event is recorded only
                            // once for this intent.
                            if (intent.getBooleanExtra("fromWidget", false)) {
                                analyticsManager.recordEvent(AnalyticsEvent.ANDROID_WIDGET_WIDGET_SIGN_IN_BUTTON_TAPPED)
                                intent.removeExtra("fromWidget")
                            }
                        }
                    }
                }

                "owner_reservations" -> {
                    startActivity(SolnoRixActivity.createIntent(this))
                    setIntent(Intent())
                }

                "auth" -> if (intent.hasExtra("uberExternalId")) {
                    // The Uber credentials DeepLinkRouter copied from the auth/uber link go on to
                    // the rider screen, which reads them from its intent.
                    startActivity(Intent(this, UberRiderActivity::class.java).putExtras(intent))
                    setIntent(Intent())
                }
            }
        }
    }

    /**
     * Shows the given fragment under the given title.
     */
    private fun showFragment(titleId: Int, fragment: BaseFragment) {
        // Replaces whatever fragment is in the container, without adding to the back stack.
        setTitle(titleId)
        supportFragmentManager.beginTransaction().replace(com.google.android.material.R.id.container, fragment).commit()
    }

    private fun startSignIn() {
        // Passes the current intent's Uri on to SignInActivity; it may be null.
        startActivity(SignInActivity.createIntent(this, intent?.data))
    }

    fun showUberFragment() {
        val fragment = UberFragment()
        analyticsManager.trackAsScreen(NavigationEvents.driveWithUberNavbarItem)
        showFragment(R.string.drive_with_uber, fragment)
    }

    fun showSearchFragment() {
        val fragment = SearchFragment()
        analyticsManager.trackAsScreen(NavigationEvents.searchNavbarItem)
        showFragment(R.string.title_search, fragment)
    }

    /**
     * An open drawer is just closed. Otherwise the framework back handling runs first; the drawer
     * is notified afterward.
     */
    override fun onBackPressed() {
        // The layout may lack a drawer_layout, in which case back handling goes straight to the
        // framework.
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout != null &&
            (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END))
        ) {
            drawerLayout.closeDrawers()
            return
        }
        super.onBackPressed()
        navigationDrawer?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseCustomTraceManager.instance.runTrace("MainActivity.onCreate") {
            siftSDKManager.activityListener.onActivityCreated(this)
            val context: Context = applicationContext
            configureSdks(
                context,
                configs
            )
            setContentView(R.layout.activity_main)
            // The result is null when the layout has no navigation_drawer fragment, and the drawer
            // setup is then skipped.
            navigationDrawer =
                supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment?
            if (navigationDrawer != null) {
                navigationDrawer?.setupDrawer(
                    com.google.android.material.R.id.action_bar,
                    R.id.navigation_drawer,
                    findViewById<DrawerLayout>(R.id.drawer_layout)
                )
            }
            // User services load only when a user id is already known.
            getaroundConnector.userId?.let { renterId ->
                getaroundConnector.loadUserForServices(renterId, null)
            }
        }
        val sp = sharedPreferences
        // This runs outside the trace and resets the flag each time the activity is created.
        sp.edit().putBoolean("rideshare_duration_prompt_shown", false).apply()
    }

    /**
     * Opens the renter feedback screen once per rental.
     *
     * @param event The updated event.
     */
    @Subscribe
    fun onFeedbackTaskDetectedEvent(event: RenterFeedbackEvent) {
        // Events that arrive while the activity is finishing or paused are ignored and their ids
        // are not recorded.
        if (!isFinishing && !isPaused) {
            if (handledRentalIds.contains(event.rentalId)) {
                return
            }
            // The id is added before the request starts, so a duplicate event that arrives while
            // the request is running is dropped.
            handledRentalIds.add(event.rentalId)

            getaroundConnector.getRental(
                event.rentalId,
                object : RetrofitCallback<SmallRental> {
                    override fun success(rental: SmallRental?) {
                        if (rental != null) {
                            // The id is kept only for a non-null rental. A failure or a null
                            // result removes it, leaving a later event free to try again.
                            startActivity(RenterFeedbackActivity.createRentalIntent(this@MainActivity, rental))
                        } else {
                            handledRentalIds.remove(event.rentalId)
                        }
                    }

                    override fun failure(e: RetrofitError) {
                        handledRentalIds.remove(event.rentalId)
                        Timber.d(e)
                    }
                }
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent).also {
            // Trip links are tried first. If they are handled, no other routing happens for this
            // intent.
            hasHandledTripRelatedDeepLink =
                DeepLinkRouter.handleTripDeepLink(
                    intent,
                    getaroundConnector,
                    tripDeepLinkUseCase
                )
            if (!hasHandledTripRelatedDeepLink) {
                // The routed intent, marked with "onNewIntent", becomes the activity's intent
                // before the drawer and handleIntentData see it. This way the uber check in
                // handleIntentData reads the same intent.
                val routedIntent: Intent = DeepLinkRouter.routeDeepLink(intent).apply {
                    putExtra("onNewIntent", true)
                }
                setIntent(routedIntent)
                navigationDrawer?.handleIntent(routedIntent)
                handleIntentData(routedIntent)
                // The drawer gets the extras of the intent as received, not of the routed one.
                intent?.let {
                    navigationDrawer?.handleIntentExtras(it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume().also {
            // The call is scoped to lifecycleScope, so its work is tied to this activity's
            // lifecycle.
            pagerAdapter.listenForFullAppBlock(lifecycleScope, 3..4)

            val data = intent.data

            // Refresh navigation drawer if a user is coming from invite
            if ("invite" == data?.host) {
                navigationDrawer?.refreshItems()
            }
            // The intent is routed again on each resume. Links that were already handled were
            // replaced with an empty intent and do not repeat.
            getaroundConnector.checkPendingTask()
            // Pass in the intent so as to process any potential trip related deep links
            handleIntentData(DeepLinkRouter.routeDeepLink(intent))
        }
    }

    companion object {
        /*
        Builds the intent that opens the main screen; returns null without a context.
         */
        fun createIntent(
            context: Context?,
            isUberUser: Boolean,
            clearTask: Boolean,
            smallRental: SmallRental? = null,
            uri: Uri? = null
        ): Intent? {
            // For example, createIntent(ctx, true, false) gives the drive_with_uber title, the
            // flags NEW_TASK|CLEAR_TOP, no rental extra and a null data Uri.
            return if (context == null) null else MainActivity::class.java.run {
                val intent = Intent(context, this)
                intent.putExtra(
                    "titleId",
                    if (isUberUser) R.string.drive_with_uber else R.string.title_search
                )
                // The rental is sent as a Gson JSON string under "rental".
                smallRental?.let { intent.putExtra("rental", AppConstants.gson.toJson(it)) }
                if (clearTask) {
                    // clearTask adds CLEAR_TASK, which starts a fresh task for this screen.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                intent.data = uri

                return@run intent
            }
        }

        fun startActivityFromCompanion(
            activity: Activity?,
            isUberUser: Boolean,
            clearTask: Boolean = false,
            rental: SmallRental? = null,
            uri: Uri? = null
        ) {
            // A null activity, or a null intent from createIntent, starts nothing.
            activity?.let { act ->
                createIntent(act, isUberUser, clearTask, rental, uri)?.let { intent ->
                    act.startActivity(intent)
                }
            }
        }
    }

    override fun onItemSelected(item: FragmentNavigationItem, uberUser: Boolean) = Unit.apply {
        // Uber users keep the current fragment. The method always returns Unit.
        if (!uberUser) {
            supportFragmentManager.beginTransaction().replace(com.google.android.material.R.id.container, item.fragment)
                .commit()
        }
    }

    @Subscribe
    public override fun onActiveTripDetectedEvent(event: RentalTripState) {
        super.onActiveTripDetectedEvent(event)
    }
}
