package com.raltatia.feature.checkout.ui.current

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.activity.search.CheckoutActivity
import com.raltatia.android.R
import com.raltatia.feature.checkout.HomeAddressViewModel
import com.raltatia.feature.checkout.ui.activity.ProtectionOptionsActivity
import com.raltatia.feature.insurance.AxleWebViewActivity
import com.raltatia.network.model.SearchResult
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.start.bookInLegacyCheckout
import com.raltatia.start.openLegacyCheckout
import com.raltatia.start.says
import com.raltatia.start.scrollTo
import com.raltatia.start.settle
import com.raltatia.start.shown
import com.raltatia.start.tap
import com.raltatia.start.views
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/**
 * Booking a car and own insurance, through the started app, signed in as the renter. Booking a car, its
 * protection step: from the legacy checkout (a search row's car profile, Select) the renter opens
 * the protection screen, picks a plan other than the default and continues; the checkout's receipt
 * is the plan's quote, and Book books that plan. Own insurance: on the protection screen
 * own insurance asks to link a policy; the renter verifies, the insurer's link page (the backend's
 * stand-in) goes back to the app's callback, Continue enables and the trip is booked on her own
 * insurance. Checkout's home address form: "1 Powell" typed offers that address (the Places stand-in
 * answering from the backend's places); picked and saved, the backend holds it as the renter's
 * address.
 */
@RunWith(RobolectricTestRunner::class)
class ProtectionPlanJobTest {
    private lateinit var server: BackendServer
    private val start = DateTime.now().plusDays(3).withTime(10, 0, 0, 0)

    @Before
    fun setUp() {
        server = AppBackend.start()
        AppSignIn.signIn("alice@example.com", "u1001")
    }

    @After
    fun tearDown() {
        AppSignIn.signOut()
        server.stop()
    }

    /** Alice's legacy checkout of a 4-hour trip in the Prius, its receipt shown, and the protection screen it opens. */
    private fun protectionFromCheckout(): Pair<CheckoutActivity, ProtectionOptionsActivity> {
        val prius = SearchResult(car_id = "c2001", car_name = "toyota-prius-2019-sf", year = "2019", make = "Toyota", model = "Prius",
            distance = 1.2f, total_price = 54.6f)
        val checkout = openLegacyCheckout(prius, start, start.plusHours(4))
        val receipt = checkout.findViewById<LinearLayout>(R.id.checkout_receipt)!!
        settle { receipt.childCount > 0 }
        checkout.findViewById<View>(R.id.checkout_protection)!!.performClick()
        settle { shadowOf(checkout).peekNextStartedActivity() != null }
        val protection = Robolectric.buildActivity(ProtectionOptionsActivity::class.java, shadowOf(checkout).nextStartedActivity).setup().get()
        return checkout to protection
    }

    /** Continue, once it is enabled, and the plan the protection screen hands back to the checkout. */
    private fun continueToCheckout(checkout: CheckoutActivity, protection: ProtectionOptionsActivity) {
        val next = protection.getString(R.string.continue_)
        settle { shown(protection).any { it.says(next) && SemanticsProperties.Disabled !in it.config } }
        tap(protection, next)
        settle { protection.isFinishing }
        shadowOf(checkout).receiveResult(protection.intent, shadowOf(protection).resultCode, shadowOf(protection).resultIntent)
    }

    private fun receiptShows(checkout: CheckoutActivity, line: String) {
        val receipt = checkout.findViewById<LinearLayout>(R.id.checkout_receipt)!!
        settle { (0 until receipt.childCount).any { receipt.getChildAt(it).findViewById<TextView>(R.id.item_name)!!.text.toString() == line } }
    }

    @Test
    fun planPickedInTheLegacyCheckoutIsBooked() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val (checkout, protection) = protectionFromCheckout()
        scrollTo(protection, "Premium")
        tap(protection, "Premium")
        settle { shown(protection).any { it.says("40% of the trip price") } }
        continueToCheckout(checkout, protection)

        receiptShows(checkout, "Premium protection")
        assertEquals("PREMIUM", bookInLegacyCheckout(checkout, session).getString("protection_plan_type"))
    }

    @Test
    fun ownInsuranceLinkedThroughAxleIsBooked() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val (checkout, protection) = protectionFromCheckout()
        scrollTo(protection, "My own insurance")
        tap(protection, "My own insurance")
        // No policy is linked yet: the screen asks to verify one, and Verify opens the insurer's link page.
        val sheet = { protection.supportFragmentManager.findFragmentByTag("TAG_AXLE_INSURANCE_DIALOG")?.view }
        settle { sheet() != null }
        sheet()!!.findViewById<View>(R.id.buttonYes)!!.performClick()
        settle { shadowOf(protection).peekNextStartedActivity() != null }
        val page = shadowOf(protection).nextStartedActivity
        val axle = Robolectric.buildActivity(AxleWebViewActivity::class.java, page).setup().get()

        // The renter signs in at the insurer, whose page goes back to the app's callback: the web view
        // (which loads no pages here) follows that redirect and its client takes the callback.
        val webView = { views(axle.window.decorView).filterIsInstance<WebView>().firstOrNull() }
        settle { webView()?.webViewClient != null }
        val noRedirects = OkHttpClient.Builder().followRedirects(false).build()
        val callback = noRedirects.newCall(Request.Builder().url(page.getStringExtra("EXTRA_URL")!!).build()).execute().use { it.header("Location")!! }
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(callback)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        webView()!!.webViewClient.shouldOverrideUrlLoading(webView(), request)
        assertTrue(axle.isFinishing)
        shadowOf(protection).receiveResult(page, shadowOf(axle).resultCode, shadowOf(axle).resultIntent)

        continueToCheckout(checkout, protection)
        receiptShows(checkout, "Own insurance")
        assertEquals("OWN_INSURANCE", bookInLegacyCheckout(checkout, session).getString("protection_plan_type"))
    }

    @Test
    fun homeAddressFormSavesTheAddressPicked() {
        val form = Robolectric.buildActivity(HomeAddressActivity::class.java).setup().get()
        val vm = ViewModelProvider(form)[HomeAddressViewModel::class.java]
        val offered = mutableListOf<AutocompletePrediction>()
        val watch = CoroutineScope(Dispatchers.Main).launch { vm.predictions.collect { offered += it } }
        ShadowLooper.idleMainLooper()
        // Typed text is looked up after 0.7 s; the Places stand-in answers from the backend's places.
        vm.search("1 Powell")
        val waited = { done: () -> Boolean -> waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() } }
        waited { offered.isNotEmpty() }
        watch.cancel()
        vm.select(offered.first { it.getFullText(null).startsWith("1 Powell St") })
        waited { vm.screenState.value == HomeAddressViewModel.ScreenStep.CONFIRMATION }
        vm.save()
        waited { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token!!
        val me = Request.Builder().url(server.baseUrl() + "users/u1001").header("Authorization", "Bearer $token").build()
        val address = OkHttpClient().newCall(me).execute().use { JSONObject(it.body!!.string()).getJSONObject("address") }
        assertEquals(listOf("1 Powell St", "San Francisco", "CA", "94102", "US"),
            listOf("street_address", "locality", "subdivision", "postcode", "country").map(address::getString))
    }

    /** The lookup of "1 Pow" fails (the connection lost); typed on, "1 Powell" still offers the address. */
    @Test
    fun homeAddressFormStillOffersAddressesAfterALookupFails() {
        AppBackend.unreachableFor(server, "GET", "/places/autocomplete", "input", "1 Pow")
        val form = Robolectric.buildActivity(HomeAddressActivity::class.java).setup().get()
        val vm = ViewModelProvider(form)[HomeAddressViewModel::class.java]
        val offered = mutableListOf<AutocompletePrediction>()
        val watch = CoroutineScope(Dispatchers.Main).launch { vm.predictions.collect { offered += it } }
        ShadowLooper.idleMainLooper()
        vm.search("1 Pow")
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        vm.search("1 Powell")
        waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); offered.any { it.getFullText(null).startsWith("1 Powell St") } }
        watch.cancel()
    }
}
