/*
 * Companion factories parcel a start model into the intent, built from a search result or from a
 * past trip or rental. onCreate reads the model back, gives it to the view model on first
 * creation, and renders from a page stack and one optional dialog. Both the view model's action
 * events and the screens' callbacks feed onNavigationEvent, which pushes, pops or clears pages,
 * sets the dialog, starts other activities or finishes. Phone verification and the outstanding
 * balance screen are awaited for a result; the rest are just started.
 */
package com.raltatia.feature.checkout.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import api.keys.AppConfig
import app.checkout.model.NavigationEvent
import app.checkout.screens.CheckoutScreenOuter
import app.checkout.screens.PromoCodeScreen
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Dialog
import app.autocomplete.GADialogContent
import app.autocomplete.GADialogState
import app.checkout.screens.GuidelinesScreen
import app.checkout.screens.TripBooked
import model.CheckoutAction
import ui.policy.cancellation.CancellationScreen
import app.identity.IdentityVerificationFragment
import app.identity.analytics.IdentityAnalyticsTracker
import app.network2.UserSession
import app.permissions.PermissionLauncher
import checkout.ContextAware
import checkout2.CheckoutAnalytics
import com.raltatia.activity.account.email_sent_confirmation.SeldaNorActivity
import com.raltatia.activity.trips.PhotoViewerActivity
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.screens.policy.WebActivity
import com.raltatia.core.activity.BaseActivityDelegate
import com.raltatia.feature.checkout.CheckoutViewModel
import com.raltatia.feature.checkout.model.CheckoutStartModel
import com.raltatia.feature.checkout.model.RentAgainCheckoutStartModel
import com.raltatia.feature.checkout.model.SearchCheckoutStartModel
import com.raltatia.feature.identity.boku.otp.BokuOtpActivity
import com.raltatia.feature.invoices.InvoicesActivity
import com.raltatia.network.model.SearchResult
import jalrator.JalratorController
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import provider.LegacyUserProvider

/**
 * Hosts the Compose checkout: the car details and payment tabs of one car, from search, the map or
 * "rent again". The start model travels in the intent; the view model's navigation events open the
 * guidelines (whose confirm books), the cancellation policy, its dialogs, the phone, identity,
 * balance, photo and web screens and, once booked, the booked trip and then the trips.
 */
class CheckoutActivity : HiltCheckoutActivity() {

    companion object {
        /**
         * intentFor stores the start model under this key and onCreate reads it back, so both
         * sides must use the same one.
         */
        private const val EXTRA_START_MODEL = "CheckoutActivity.EXTRA_START_MODEL"

        /**
         * Builds a search start model from the result's car, total and subtotal prices and
         * distance, with the given pickup and dropoff as fixed times.
         */
        fun createIntent(
            context: Context,
            result: SearchResult,
            pickup: DateTime,
            dropoff: DateTime,
            use: String
        ): Intent = intentFor(
            context,
            SearchCheckoutStartModel(
                car = result.fromSearchResult(),
                bookingTimes = BookingTimes.AtTimes(pickup, dropoff),
                use = use,
                totalPrice = result.total_price,
                subtotalPrice = result.subtotal_price,
                distance = result.distance
            )
        )

        /**
         * Returns the same intent as createIntent, with the arguments passed straight through.
         */
        fun searchCheckoutIntentWithTimes(
            context: Context,
            result: SearchResult,
            pickup: DateTime,
            dropoff: DateTime,
            use: String
        ): Intent = createIntent(context, result, pickup, dropoff, use)

        /**
         * The trip must carry a car, since !! throws otherwise; a trip with no use falls back to
         * CARSHARE.
         */
        fun rentAgainIntent(context: Context, trip: Trip): Intent =
            intentFor(context, RentAgainCheckoutStartModel(trip.car!!, trip.use ?: "CARSHARE"))

        /**
         * Like rentAgainIntent, but the car comes from the rental and a missing rental_purpose
         * becomes CARSHARE.
         */
        fun rentAgainFromRentalIntent(context: Context, rental: SmallRental): Intent =
            intentFor(context, RentAgainCheckoutStartModel(rental.fromSmallRental(), rental.rental_purpose ?: "CARSHARE"))

        /**
         * The model is stored as a Parcelable, so every CheckoutStartModel passed here must
         * implement it, or the cast throws.
         */
        private fun intentFor(context: Context, startModel: CheckoutStartModel): Intent =
            Intent(context, CheckoutActivity::class.java).putExtra(EXTRA_START_MODEL, startModel as android.os.Parcelable)
    }

    @Inject
    lateinit var checkoutCompleteLauncher: ContextAware

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var delegate: BaseActivityDelegate

    @Inject
    lateinit var identityInstrumentation: IdentityAnalyticsTracker

    @Inject
    lateinit var instrumentation: CheckoutAnalytics

    @Inject
    lateinit var legacyUserProvider: LegacyUserProvider

    @Inject
    lateinit var jalratorConnector: JalratorController

    @Inject
    lateinit var photoGalleryLauncher: PermissionLauncher

    @Inject
    lateinit var tracker: UserSession

    /**
     * Scoped to this activity, so it outlives configuration changes; that is why onCreate gives it
     * the start model only on first creation.
     */
    private val viewModel: CheckoutViewModel by viewModels()

    /** The screens the view model's events open over the checkout, the latest on top; back closes it. */
    private enum class Page { PROMO_CODE, GUIDELINES, CANCELLATION_POLICY, TRIP_BOOKED }

    /**
     * The last entry is the page shown, and Back pops it. Being snapshot state, each push or pop
     * recomposes the content.
     */
    private val pages = mutableStateListOf<Page>()

    /**
     * Holds at most one dialog; a new OpenDialog replaces whatever is showing.
     */
    private var dialog by mutableStateOf<GADialogState?>(null)

    /**
     * Registered while the activity is being constructed, before it starts. Any result code other
     * than RESULT_OK reports nothing to the view model.
     */
    private val phoneVerification =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) viewModel.onPhoneVerificationComplete()
        }

    private val outstandingBalance =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) viewModel.onInvoiceSuccess()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a start model there is nothing to check out.
        val startModel = intent.getParcelableExtra<android.os.Parcelable>(EXTRA_START_MODEL) as? CheckoutStartModel
        // A missing extra, or one that is not a CheckoutStartModel, ends the activity before any
        // content is set.
        if (startModel == null) {
            finish()
            return
        }
        // When restoring from saved state, initModel is skipped so the model's current state is
        // not reset.
        if (savedInstanceState == null) {
            viewModel.initModel(startModel)
        }
        // Collected in lifecycleScope, so events are handled until the activity is destroyed,
        // including while it is stopped.
        lifecycleScope.launch {
            viewModel.actionEvents.collect { onNavigationEvent(it) }
        }
        setContent {
            // The promo code row opens the promo code screen in place of the checkout; back (its
            // arrow, the system's, or the view model's once a code is applied) returns to checkout.
            // Booking shows the guidelines first, and their confirm books; a booked trip shows it
            // until its Ok takes the renter to the trips.
            BackHandler(pages.isNotEmpty()) { onNavigationEvent(NavigationEvent.Back) }
            // An empty stack shows the checkout itself; otherwise only the top page is drawn.
            when (pages.lastOrNull()) {
                Page.PROMO_CODE -> PromoCodeScreen(viewModel) { onNavigationEvent(it) }
                Page.GUIDELINES -> Box {
                    // Both ends go to onGuidelinesComplete: the first callback passes true and the
                    // trailing one passes false.
                    GuidelinesScreen(
                        viewModel.bookingItems.observeAsState().value,
                        { viewModel.onGuidelinesComplete(true) },
                        { viewModel.onGuestPolicyClick(getString(com.raltatia.android.R.string.checkout_title)) },
                        viewModel::onCancellationPolicyClick,
                    ) { viewModel.onGuidelinesComplete(false) }
                }
                Page.CANCELLATION_POLICY -> CancellationScreen { onNavigationEvent(NavigationEvent.Back) }
                // Expects viewModel.trip to be set by the time Done pushes this page; the !!
                // throws if it is null.
                Page.TRIP_BOOKED -> TripBooked(viewModel.trip!!) { viewModel.onBookingComplete() }
                // Only a promo code click is handled here, by pushing its page; navigation events
                // from the checkout go to onNavigationEvent.
                null -> CheckoutScreenOuter(viewModel, { if (it == CheckoutAction.PromoCodeClick) pages += Page.PROMO_CODE }) { onNavigationEvent(it) }
            }
            // Dismissing from outside the content clears the dialog and runs the state's dismiss
            // action; the content's own close only clears it.
            dialog?.let { state ->
                Dialog({ dialog = null; state.invokeDismiss() }) { GADialogContent(state) { dialog = null } }
            }
        }
    }

    private fun onNavigationEvent(event: NavigationEvent) {
        // Events without a branch here are ignored.
        when (event) {
            // Back pops one page, so [GUIDELINES, CANCELLATION_POLICY] becomes [GUIDELINES]; with
            // no page left, it finishes the activity.
            NavigationEvent.Back -> when (pages.lastOrNull()) {
                null -> finish()
                // On the booked trip, Back does what its Ok does instead of popping.
                Page.TRIP_BOOKED -> viewModel.onBookingComplete()
                else -> pages.removeAt(pages.lastIndex)
            }
            NavigationEvent.Dismiss -> pages += Page.GUIDELINES
            // Removes the first GUIDELINES entry wherever it sits in the stack, and does nothing
            // if there is none.
            NavigationEvent.Close -> pages.remove(Page.GUIDELINES)
            NavigationEvent.Cancel -> pages += Page.CANCELLATION_POLICY
            is NavigationEvent.OpenDialog -> dialog = event.dialogState
            NavigationEvent.Done -> {
                // Clearing first leaves the booked trip as the only page, so Back cannot return to
                // the guidelines or the promo code.
                pages.clear()
                pages += Page.TRIP_BOOKED
            }
            NavigationEvent.Retry -> {
                // The ContextAware is attached to this activity just before it finishes.
                checkoutCompleteLauncher.attach(this)
                finish()
            }
            is NavigationEvent.OpenPhoneVerification ->
                phoneVerification.launch(BokuOtpActivity.createIntent(this, event.userId, event.phoneNumber))
            is NavigationEvent.OpenOutstandingBalance ->
                outstandingBalance.launch(InvoicesActivity.createIntent(this, event.carId, event.use))
            is NavigationEvent.OpenPhotoViewer ->
                startActivity(PhotoViewerActivity.createIntent(this, event.carId, event.photos))
            is NavigationEvent.OpenSeldaNor ->
                startActivity(SeldaNorActivity.newIntent(this, event.response.run {
                    // The response is copied field by field into IxneVoApi.MergeResponse, the type
                    // SeldaNorActivity.newIntent takes.
                    com.raltatia.api_getaround.api.IxneVoApi.MergeResponse(id, type, status, email, actions, primary_user, requestor)
                }, null))
            is NavigationEvent.OpenWebPage ->
                startActivity(WebActivity.createIntent(this, event.url, event.title))
            is NavigationEvent.OpenIdentityVerification ->
                IdentityVerificationFragment.newInstance(event.status)
                    .show(supportFragmentManager, IdentityVerificationFragment::class.java.name)
            else -> {}
        }
    }
}
