package com.raltatia.feature.invoices

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import app.featureflags.FeatureFlag
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.GetaroundApplication
import com.raltatia.activity.EditTextDialog
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.trips.TripActivity
import com.raltatia.activity.trips.TripsActivity
import com.raltatia.android.R
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.CheckoutViewModel
import com.raltatia.feature.checkout.ui.CheckoutActivity
import com.raltatia.messaging.GetaroundMessagingService
import com.raltatia.network.model.SearchResult
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.SeedSignIn
import com.raltatia.start.TripSignIn
import com.raltatia.start.bookInLegacyCheckout
import com.raltatia.start.openLegacyCheckout
import com.raltatia.start.says
import com.raltatia.start.scrollTo
import com.raltatia.start.settle
import com.raltatia.start.shown
import com.raltatia.start.tap
import com.raltatia.start.views
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/**
 * The outstanding-invoices page of checkout, through the started app: the page is opened
 * with the signed-in user's auth cookies (token, user, the car and its use); a token the app's
 * messaging service publishes replaces them, and with nobody signed in (the harmless mistake) no
 * cookies are set. Booking itself, from an ended trip's "rent again" (the Compose checkout, with
 * its flag on): the renter picks times and a plan, taps Book, confirms the guidelines and the
 * backend holds the trip; a wrong promo code is refused and Book without a plan shows its dialog;
 * an outstanding balance at Book offers this page. The legacy checkout (flag off):
 * a signed-in renter opens a car as a search row opens it and selects it; the receipt shows the
 * quote's amounts and total, a promo code typed in its dialog takes its discount off, and Book
 * books: the backend holds the trip at that price. A booking the backend refuses, and a trip
 * shorter than the car's minimum (the quote refused), show the backend's reason in a dialog.
 */
@RunWith(RobolectricTestRunner::class)
class InvoicesPageJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as GetaroundApplication

    @Before
    fun setUp() {
        server = AppBackend.start()
        AppSignIn.signOut()
    }

    @After
    fun tearDown() {
        LDClient.get().update(FeatureFlag.NEW_EXPERIENCE_CHECKOUT.flagName, LDValue.ofNull())
        AppSignIn.signOut()
        server.stop()
    }

    private fun open(): InvoicesActivity {
        val activity = Robolectric.buildActivity(
            InvoicesActivity::class.java, InvoicesActivity.createIntent(app, "c2001", "PERSONAL"),
        ).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun cookies(): String? {
        repeat(1000) {
            CookieManager.getInstance().getCookie(app.configs.baseUrl)?.let { return it }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return null
    }

    @Test
    fun signedInUserOpensThePageWithAuthCookies() {
        AppSignIn.signIn("alice@example.com", "u1001")
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token
        val activity = open()

        assertEquals("GAAuthToken=$token; GAUserId=u1001; GAProductId=c2001; GAProductUse=PERSONAL", cookies())
        assertEquals(app.configs.baseUrl + "invoices-mobile", shadowOf(activity.findViewById<android.webkit.WebView>(com.raltatia.android.R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun tokenPublishedByTheMessagingServiceReplacesTheCookies() {
        open()
        Robolectric.buildService(GetaroundMessagingService::class.java).create().get().onNewToken("push-2")
        assertEquals("GAAuthToken=push-2", cookies()!!.split("; ").first())
    }

    @Test
    fun nobodySignedInSetsNoCookies() {
        open()
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
        assertNull(CookieManager.getInstance().getCookie(app.configs.baseUrl))
    }

    /** Alice's ended trip t3001, its "rent again" tapped: the Compose checkout it opens, with its times picked. */
    private fun rentAgain(): Pair<CheckoutActivity, CheckoutViewModel> {
        LDClient.get().update(FeatureFlag.NEW_EXPERIENCE_CHECKOUT.flagName, LDValue.of(true))
        TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val trip = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, rentalId = "t3001")).setup().get()
        val rentAgain = trip.findViewById<View>(R.id.rent_again_button)!!
        settle { rentAgain.isShown }
        rentAgain.performClick()
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(trip).nextStartedActivity).setup().get()
        val model = ViewModelProvider(checkout)[CheckoutViewModel::class.java]
        settle { model.carLiveData.value?.make != null && model.paymentCards.value != null }
        val start = DateTime.now().plusDays(2).withTime(10, 0, 0, 0)
        model.setBookingTimes(BookingTimes.AtTimes(start, start.plusDays(1)))
        settle { !model.items.value.isNullOrEmpty() }
        return checkout to model
    }

    @Test
    fun rentAgainBooksThroughTheGuidelines() {
        val (checkout, model) = rentAgain()
        tap(checkout, "PLUS.RadioButton")
        settle { model.selectedPlan.value?.protectionPlanOption?.type == "PLUS" }
        // The plans and the price details read their labels' words, no placeholder left.
        assertTrue(shown(checkout).any { it.says("30% of the trip price") })
        scrollTo(checkout, "Trip price")
        tap(checkout, checkout.getString(R.string.book))
        tap(checkout, checkout.getString(R.string.guidelines_confirm))

        settle { model.trip != null }
        val booked = TripSignIn.trip(SeedSignIn.sessionManager(app), model.trip!!.id!!)
        assertEquals("c2001", booked.getJSONObject("car").getString("id"))
        assertEquals("PLUS", booked.getString("protection_plan_type"))
        tap(checkout, "Ok")
        assertEquals(TripsActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPromoCodeIsRefusedAndBookWithoutAPlanShowsItsDialog() {
        val (checkout, _) = rentAgain()
        tap(checkout, checkout.getString(R.string.promo_code))
        settle { shown(checkout).any { SemanticsActions.SetText in it.config } }
        shown(checkout).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("NOPE"))
        tap(checkout, checkout.getString(R.string.promo_code_apply))
        // The backend's refusal is shown on the promo code screen; back on checkout, no code is applied.
        settle { shown(checkout).any { it.says("Unknown promo code NOPE") } }
        checkout.onBackPressedDispatcher.onBackPressed()
        settle { shown(checkout).any { it.says(checkout.getString(R.string.add_promo)) } }

        tap(checkout, checkout.getString(R.string.book))
        settle { shown(checkout).any { it.says(checkout.getString(R.string.error_dialog_title)) } }
    }

    @Test
    fun outstandingBalanceAtBookOpensTheInvoicesPage() {
        val (checkout, model) = rentAgain()
        // The ended trip is left owing once the card that paid for it is gone (a new card replaces it).
        val session = SeedSignIn.sessionManager(app)
        TripSignIn.post(session, "users/u1001/payment_cards", JSONObject(mapOf("card_token" to "tok_visa_4242")))
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/users/u1001/payments/card1001")
            .header("Authorization", "Bearer ${session.getUserToken()}").delete().build()).execute().close()

        tap(checkout, "PLUS.RadioButton")
        settle { model.selectedPlan.value != null }
        tap(checkout, checkout.getString(R.string.book))
        val pay = checkout.getString(R.string.confirm_with_text_dialog_confirm_button).uppercase()
        tap(checkout, pay)
        settle { shadowOf(checkout).peekNextStartedActivityForResult() != null && shown(checkout).none { it.says(pay) } }
        val page = shadowOf(checkout).nextStartedActivityForResult.intent
        assertEquals(InvoicesActivity::class.java.name, page.component!!.className)
    }

    private val prius = SearchResult(car_id = "c2001", car_name = "toyota-prius-2019-sf", year = "2019", make = "Toyota", model = "Prius",
        distance = 1.2f, total_price = 54.6f)

    /** The legacy checkout of a 4-hour trip in the Prius, once the quote's receipt shows. */
    private fun legacyCheckout(start: DateTime): com.raltatia.activity.search.CheckoutActivity {
        val checkout = openLegacyCheckout(prius, start, start.plusHours(4))
        settle { checkout.findViewById<LinearLayout>(R.id.checkout_receipt)!!.childCount > 0 }
        return checkout
    }

    /** The receipt's rows as shown: each line's name and price, then the total. */
    private fun receipt(checkout: Activity): List<String> {
        val rows = checkout.findViewById<LinearLayout>(R.id.checkout_receipt)!!
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.isShown }.map {
            it.findViewById<TextView>(R.id.item_name)!!.text.toString() + " " + it.findViewById<TextView>(R.id.item_price)!!.text
        } + checkout.findViewById<TextView>(R.id.checkout_total)!!.text.toString()
    }

    /** The message of the error dialog the checkout shows (its last two words joined by a no-break space). */
    private fun errorShown(checkout: com.raltatia.activity.search.CheckoutActivity): String {
        val dialog = { checkout.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>().firstOrNull()?.dialog }
        settle { dialog() != null }
        return dialog()!!.findViewById<TextView>(R.id.text_message)!!.text.toString().replace('\u00a0', ' ')
    }

    @Test
    fun renterBooksACarInTheLegacyCheckout() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val start = DateTime.now().plusDays(3).withTime(10, 0, 0, 0)
        val checkout = legacyCheckout(start)
        assertEquals(listOf("Trip price $36.00", "Standard protection $7.20", "Trip fee $3.60", "Total: $46.80"), receipt(checkout))

        // A promo code typed in the promo code dialog is quoted; the receipt shows its discount.
        checkout.findViewById<View>(R.id.checkout_promo_code)!!.performClick()
        val promo = { checkout.supportFragmentManager.fragments.filterIsInstance<EditTextDialog>().firstOrNull()?.dialog as AlertDialog? }
        settle { promo()?.isShowing == true }
        views(promo()!!.window!!.decorView).filterIsInstance<EditText>().single().setText("WELCOME10")
        promo()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { promo() == null && receipt(checkout).last() == "Total: $43.20" }
        assertEquals("WELCOME10 Promo code -$3.60", receipt(checkout)[3])

        val trip = bookInLegacyCheckout(checkout, session)
        assertEquals("c2001", trip.getJSONObject("car").getString("id"))
        assertEquals(start.millis, DateTime(trip.getJSONObject("reservation").getString("starts_at")).millis)
        assertEquals(43.2, trip.getDouble("total_price"), 0.001)
    }

    @Test
    fun carBookedMeanwhileShowsTheBackendsErrorInADialog() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val start = DateTime.now().plusDays(3).withTime(10, 0, 0, 0)
        val checkout = legacyCheckout(start)
        TripSignIn.post(session, "trips", JSONObject(mapOf("car_id" to "c2001", "payment_card_id" to "card1001",
            "starts_at" to start.toString(), "ends_at" to start.plusHours(4).toString())))
        checkout.findViewById<View>(R.id.checkout_book_button)!!.performClick()
        assertEquals("The car is booked in that period", errorShown(checkout))
    }

    @Test
    fun bookingShorterThanTheCarsMinimumShowsTheBackendsReason() {
        TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val start = DateTime.now().plusDays(3).withTime(10, 0, 0, 0)
        val civic = SearchResult(car_id = "c2002", car_name = "honda-civic-2017-sf", year = "2017", make = "Honda", model = "Civic",
            distance = 1.4f, total_price = 10.5f)
        assertEquals("This car rents for at least 2 hours", errorShown(openLegacyCheckout(civic, start, start.plusMinutes(90))))
    }
}
