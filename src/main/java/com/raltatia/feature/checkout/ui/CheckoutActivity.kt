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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import model.CheckoutAction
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
 * phone, identity, balance, photo and web screens and, once booked, the trips.
 */
class CheckoutActivity : HiltCheckoutActivity() {

    companion object {
        private const val EXTRA_START_MODEL = "CheckoutActivity.EXTRA_START_MODEL"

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

        fun searchCheckoutIntentWithTimes(
            context: Context,
            result: SearchResult,
            pickup: DateTime,
            dropoff: DateTime,
            use: String
        ): Intent = createIntent(context, result, pickup, dropoff, use)

        fun rentAgainIntent(context: Context, trip: Trip): Intent =
            intentFor(context, RentAgainCheckoutStartModel(trip.car!!, trip.use ?: "CARSHARE"))

        fun rentAgainFromRentalIntent(context: Context, rental: SmallRental): Intent =
            intentFor(context, RentAgainCheckoutStartModel(rental.fromSmallRental(), rental.rental_purpose ?: "CARSHARE"))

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

    private val viewModel: CheckoutViewModel by viewModels()

    private var promoCodeOpen by mutableStateOf(false)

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
        if (startModel == null) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            viewModel.initModel(startModel)
        }
        lifecycleScope.launch {
            viewModel.actionEvents.collect { onNavigationEvent(it) }
        }
        setContent {
            // The promo code row opens the promo code screen in place of the checkout; back (its
            // arrow, the system's, or the view model's once a code is applied) returns to checkout.
            BackHandler(promoCodeOpen) { promoCodeOpen = false }
            if (promoCodeOpen) {
                PromoCodeScreen(viewModel) { onNavigationEvent(it) }
            } else {
                CheckoutScreenOuter(viewModel, { if (it == CheckoutAction.PromoCodeClick) promoCodeOpen = true }) { onNavigationEvent(it) }
            }
        }
    }

    private fun onNavigationEvent(event: NavigationEvent) {
        when (event) {
            NavigationEvent.Back -> if (promoCodeOpen) promoCodeOpen = false else finish()
            NavigationEvent.Close -> finish()
            NavigationEvent.Done -> {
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
