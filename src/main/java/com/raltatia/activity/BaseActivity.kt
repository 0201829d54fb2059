/*
 * Shared base activity that gives each screen an up button with a styled action bar title, an
 * in-app update flow, a one-time onboarding guide per upcoming trip, and a reload of the active
 * trip when the app returns from background. In the update path, onResume calls checkForAppUpdate,
 * which passes the update info to the view model. A collector started in onCreate runs while the
 * activity is resumed, reads that info and launches an immediate update with request code 9000,
 * and onActivityResult handles the result. onCreate must run before onResume because it assigns
 * the lateinit appUpdateManager that checkForAppUpdate reads.
 */
package com.raltatia.activity

import account2.MergeFlowController
import android.app.Activity
import android.app.TaskStackBuilder
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import appupdate.AppUpdateViewModel
import login.social.SocialAuthManager
import com.raltatia.activity.trips.TripActivity
import com.raltatia.activity.trips.TripsActivity
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.trip.list.ui.activity.TripsListActivity
import com.raltatia.guide.InformationGuideActivity
import com.raltatia.guide.InformationGuideType
import com.raltatia.usecase.trip.TripDeepLinkUseCase
import com.raltatia.util.ViewUtil
import android.text.style.TypefaceSpan as CustomTypefaceSpan
import com.raltatia.widget.TypefaceCache
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import api.keys.AppConfig
import app.di2.SessionManager
import app.crashreport.CrashReporter
import app.common2.EventBus as BusRegistry
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.analytics2.AppUpdateAnalytics
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import provider.LegacyUserProvider
import app.rental.model.RentalTripState
import sift.SiftTracker
import app.di3.SnackbarUtils
import app.di3.ToggleState
import app.di3.TripDeepLinkHandler
import trips3.TripEvent
import trips3.TripEvents
import app.network2.UserSession

/**
 * Base class that contains common methods and properties shared between activities.
 */
abstract class BaseActivity(contentLayoutId: Int) : AppCompatActivity(contentLayoutId) {

    companion object {
        /**
         * Screen name sent to Segment each time the update flow is about to be shown.
         */
        const val SCREEN_IN_APP_UPDATE = "In-App Update"
        /**
         * Preference key that stores the last upcoming trip id for which the onboarding guide was
         * opened.
         */
        const val PREF_WALKTHROUGH_UPCOMING_TRIP_ID = "PREF_WALKTHROUGH_UPCOMING_TRIP_ID"
    }

    /**
     * Passes 0 as the layout id for subclasses that do not supply one.
     */
    constructor() : this(0)

    /**
     * Its enabled flag is read and then reset to false in onStart.
     */
    @Inject
    lateinit var appBackgroundedDetector: ToggleState

    /**
     * Used for the login check in onStart, the user id and the legacy active trip check.
     */
    @Inject
    lateinit var getaroundConnector: SessionManager

    @Inject
    lateinit var userProvider: UserSession

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var firebaseAuthConnector: SocialAuthManager

    @Inject
    lateinit var mergeAccountConnector: MergeFlowController

    @Inject
    lateinit var siftSDKManager: SiftTracker

    @Inject
    lateinit var deepLinkInteractor: TripDeepLinkHandler

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var tripDeepLinkUseCase: TripDeepLinkUseCase

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var appUpdateInstrumentation: AppUpdateAnalytics

    @Inject
    lateinit var legacyUserProvider: LegacyUserProvider

    @Inject
    lateinit var tripEventProvider: TripEvents

    /**
     * App Update library hook [AppUpdateManager].
     * */
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * checkForAppUpdate writes the update info here, and the collector started in onCreate reads
     * it.
     */
    private val appUpdateViewModel: AppUpdateViewModel by viewModels()

    /**
     * Indicate if the activity is paused
     */
    var isPaused: Boolean = true
        /**
         * Only onPause and onResume change it, so it stays true from construction until the first
         * onResume.
         */
        private set

    /**
     * Cleared on every pause.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Flag representing whether the current activity has handled a trip related deep link.
     * When set, the active trip is not reloaded when the app comes back from background.
     */
    protected var hasHandledTripRelatedDeepLink = false

    /**
     * Handle an active trip detected event.
     */
    protected open fun onActiveTripDetectedEvent(event: RentalTripState) {
        // Setup activity stack so back takes user to MainActivity
        val taskStackBuilder = TaskStackBuilder.create(this)
        // createIntent may return null; in that case the stack starts at the trips list instead of
        // MainActivity.
        MainActivity.createIntent(
            this,
            /*isHost*/ ViewUtil.isUberDriver(legacyUserProvider.currentUser),
            true
        )?.let { taskStackBuilder.addNextIntent(it) }
        // Stack order is MainActivity (if any), then the trips list, then the trip screen;
        // startActivities shows the last one, and back walks down the stack.
        taskStackBuilder
            .addNextIntent(
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.REFACTOR_TRIP_HISTORIES)) {
                    // The REFACTOR_TRIP_HISTORIES flag chooses between the new trips list and the
                    // legacy one.
                    TripsListActivity.createIntent(
                        this
                    )
                } else {
                    TripsActivity.createIntent(this)
                }
            )
            .addNextIntent(
                TripActivity.TripIntentFactory.createIntent(
                    this,
                    event.rentalId,
                    showExtendTrip = event.showExtendTrip,
                    trip = event.trip
                )
            )
            // Start the activity from the built stack
            .startActivities()
    }

    /**
     * Code 9000 matches the request code passed to startUpdateFlowForResult in onCreate. Every
     * other code goes to the social auth manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9000 is the request code used to start the app update flow
        if (requestCode == 9000) {
            // AppUpdate flow
            if (resultCode == Activity.RESULT_OK) {
                // Track update button clicked
                appUpdateInstrumentation.trackUpdateButtonClicked()
            } else {
                // Any result other than RESULT_OK counts as a skip, including a cancelled flow.
                appUpdateInstrumentation.trackSkipAppUpdateClicked()
                // Requests the update info again so the collector can show the immediate update
                // again.
                checkForAppUpdate()
            }
        } else {
            firebaseAuthConnector.onActivityResult(requestCode, resultCode, data)
        }
        // Called after the app's own handling, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // display the back button and set title properly
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            // Assigning the title again goes through the setTitle override, which applies the
            // custom span now that the action bar exists.
            title = title.toString() // Override the title to apply the custom font
        }

        // Clears the Facebook session each time any subclass is created.
        firebaseAuthConnector.clearFacebookSession()

        intent.data
        // The callback opens the trips list, chosen by the same flag that
        // onActiveTripDetectedEvent uses.
        deepLinkInteractor.handleTripEvent {
            // Open the trips list
            val intent = if (launchDarklyManager.isFlagEnabled(FeatureFlag.REFACTOR_TRIP_HISTORIES)) {
                TripsListActivity.createIntent(this)
            } else {
                TripsActivity.createIntent(this)
            }
            startActivity(intent)
        }

        // Assigned here because checkForAppUpdate in onResume reads this lateinit field, and
        // onCreate always runs first.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Collection is suspended while the activity is not resumed, so the update flow is never
        // launched from a background screen.
        lifecycleScope.launchWhenResumed {
            // Start the update flow when an update is available
            appUpdateViewModel.updateInfo.collect {
                // A developer-triggered update that is already in progress is launched again so it
                // can resume. All other availability values are ignored.
                if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    // Track in app update screen
                    analyticsManager.trackSegment(Trackable.Default(SCREEN_IN_APP_UPDATE))
                    // Track app upon screen loaded
                    appUpdateInstrumentation.trackAppUpdateScreenLoaded()
                    // A failure to launch is logged and not rethrown, so the collector keeps
                    // running for later emissions.
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            it,
                            AppUpdateType.IMMEDIATE,
                            this@BaseActivity,
                            9000
                        )
                    } catch (exception: Exception) {
                        CrashReporter.logException(exception)
                    }
                }
            }
        }

        /**
         * Show the trip onboarding guide once for each new upcoming trip.
         * */
        lifecycleScope.launch {
            // Collection starts on each start and is cancelled on stop, so a hidden activity does
            // not open the guide.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tripEventProvider.tripFlow.collect { event ->
                    if (event is TripEvent.UpcomingTrip) {
                        // On first use this is null, which differs from any trip id.
                        val previousTripID = sharedPreferences.getString(PREF_WALKTHROUGH_UPCOMING_TRIP_ID, null)
                        // Example: if "A" is stored and "B" arrives, "B" is saved and the guide
                        // opens; a second "B" event then does nothing.
                        if (event.tripId != previousTripID) {
                            val editor = sharedPreferences.edit()
                            editor.putString(PREF_WALKTHROUGH_UPCOMING_TRIP_ID, event.tripId)
                            // apply writes to disk asynchronously but updates the in-memory value
                            // at once, so a quick repeat event already sees the new id.
                            editor.apply()

                            // When user is null the comparison is false, so the guide treats the
                            // renter as not new.
                            val isRenterNewUser = userProvider.user?.completedTripCount == 0
                            val intent =
                                InformationGuideActivity.LAUNCHER
                                    .createIntent(
                                        this@BaseActivity,
                                        InformationGuideType.TripOnboarding(
                                            isRenterNewUser
                                        )
                                    )
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Facebook and deep link state are released before super.onDestroy, and Sift is notified after
     * it.
     */
    override fun onDestroy() {
        firebaseAuthConnector.resetFacebook()
        deepLinkInteractor.clear()
        super.onDestroy()
        siftSDKManager.activityListener.onActivityDestroyed(this)
    }

    /**
     * Handle back button
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the up button is handled here; it acts like a back press and consumes the event.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        // All other items go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Disposes the current subscriptions; the container can still be reused after the next
        // resume.
        compositeDisposable.clear()
        isPaused = true
        siftSDKManager.activityListener.onActivityPaused(this)
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the Sift listener and the update check run.
        isPaused = false
        siftSDKManager.activityListener.onActivityResumed(this)

        // Check if an app update is available here
        checkForAppUpdate()
    }

    override fun onStart() {
        super.onStart()
        // Registered on start and unregistered in onStop, so bus events arrive only while the
        // activity is visible.
        BusRegistry.register(this)

        // Reloads only when the detector is enabled and a session exists; the flag is then reset
        // even without a login, so one return from background triggers at most one reload.
        if (appBackgroundedDetector.enabled && getaroundConnector.isLoggedIn()) {
            reloadWhenAppIsBackFromBackground()
        }
        // Consume this event even when there isn't a login session
        appBackgroundedDetector.enabled = false

        // The safe cast passes null from every activity that is not MainActivity.
        siftSDKManager.activityListener.onActivityStarted(this as? MainActivity)
    }

    /**
     * Requests the app update info and passes it to the view model when in-app updates are enabled.
     */
    private fun checkForAppUpdate() {
        // When the IN_APP_UPDATE flag is off, nothing is requested, so this method never feeds the
        // collector.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.IN_APP_UPDATE)) {
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            // Only a successful result reaches the view model.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                // Send update info to UI
                appUpdateViewModel.setUpdateInfo(appUpdateInfo)
            }
        }
    }

    override fun onStop() {
        // Unregistered before super.onStop, mirroring the order used at registration.
        BusRegistry.unregister(this)
        super.onStop()
    }

    /**
     * We override the title setter to use the custom typefaces
     * @see CustomTypefaceSpan
     */
    override fun setTitle(title: CharSequence?) {
        // The framework title is always set; the span is applied only when there is an action bar.
        super.setTitle(title)
        val myTitle = supportActionBar ?: return
        // A null title clears the action bar title without building a span.
        if (title == null) {
            myTitle.title = null
            return
        }
        val spannableTitle = SpannableString(title)
        val titleTypeface = Typeface.DEFAULT_BOLD
        // The span covers the whole text, from 0 to its length, with the sans-serif-medium
        // typeface from the cache.
        spannableTitle.setSpan(
            CustomTypefaceSpan(TypefaceCache.create("sans-serif-medium", Typeface.NORMAL)), /*start*/
            0, /*end*/
            spannableTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myTitle.title = spannableTitle
    }

    private fun handleReloadWhenAppIsBackFromBackgroundError(errorMessage: String?) {
        // Errors appear in the view with the id container; screens without one show nothing.
        val container: View? = findViewById(R.id.container)
        if (container == null) {
            // No way to display the error
            return
        }
        // A null message falls back to the generic error string.
        val message = errorMessage ?: getString(R.string.generic_error)
        SnackbarUtils.makeShortMessage(this, container, message)
    }

    private fun reloadWhenAppIsBackFromBackground() {
        // The active trip reload runs only after the merge target check reports success through
        // onMerged.
        mergeAccountConnector.verifyMergeTarget(
            object : MergeFlowController.MergeCompletionCallback {
                override fun onMerged() {
                    // avoid reloading the active trip if the current activity has handled a trip related deep link
                    if (!hasHandledTripRelatedDeepLink) {
                        // With REFACTOR_GET_ACTIVE_TRIP enabled, the reload is posted as an
                        // ACTIVE_TRIP event for the current user; otherwise the legacy connector
                        // check runs.
                        if (launchDarklyManager.isFlagEnabled(FeatureFlag.REFACTOR_GET_ACTIVE_TRIP)) {
                            // If there is no user id, no event is posted.
                            getaroundConnector.userId?.let { userId ->
                                tripDeepLinkUseCase.postEvent(
                                    TripDeepLinkUseCase.TripDeepLinkEventModel(
                                        userId,
                                        TripDeepLinkUseCase.EventType.ACTIVE_TRIP
                                    )
                                )
                            }
                        } else {
                            // Passes this activity to the legacy active trip check.
                            getaroundConnector.checkActiveTrip(this@BaseActivity)
                        }
                    }
                }

                // Both error overloads route to the same Snackbar handler; a null SwaggerError
                // produces a null message and therefore the generic text.
                override fun onError(swaggerError: SwaggerError?) {
                    handleReloadWhenAppIsBackFromBackgroundError(swaggerError?.message)
                }

                override fun onError(errorMessage: String?) {
                    handleReloadWhenAppIsBackFromBackgroundError(errorMessage)
                }
            }
        )
    }
}
