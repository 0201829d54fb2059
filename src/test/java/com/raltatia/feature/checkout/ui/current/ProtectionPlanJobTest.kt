package com.raltatia.feature.checkout.ui.current

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.protection.LoadState
import app.protection.SelectedProtectionOption
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.feature.checkout.HomeAddressViewModel
import com.raltatia.feature.checkout.ui.activity.ProtectionOptionsActivity
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.raltatia.feature.insurance.AxleWebViewActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.TripSignIn.waitFor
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Jobs 8 and 11, through the started app (the protection screen as checkout opens it, signed in
 * as the renter). Job 8, booking a car, its protection step: the renter picks a plan and applies
 * it; the trip is quoted again with that plan, and the screen hands back the plan with the new
 * quote's statement, which charges that plan. Job 11, own insurance: the screen opens the Axle
 * link page, the web flow comes back on its callback, the backend's quote offers own insurance, and
 * it is handed back as the plan. Job 8's home address form: "1 Powell" typed offers that address
 * (the Places stand-in answering from the backend's places); picked and saved, the backend holds it
 * as the renter's address.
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

    private fun open(): Pair<ProtectionOptionsActivity, ProtectionOptionViewModel> {
        val app = RuntimeEnvironment.getApplication()
        val car = SmallCar().apply { car_id = "c2001" }
        val intent = ProtectionOptionsActivity.createIntent(
            app, car, start, start.plusDays(1), "CARSHARE", arrayListOf(), null, null, "sf", 0.0, UUID.randomUUID(), null,
        )
        val activity = Robolectric.buildActivity(ProtectionOptionsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity to ViewModelProvider(activity)[ProtectionOptionViewModel::class.java]
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** What the screen hands back to checkout when it closes. */
    private fun Activity.handedBack(): ProtectionOptionAdded {
        idleUntil { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        @Suppress("DEPRECATION")
        return shadowOf(this).resultIntent.getParcelableExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_ADDED_PROTECTION_RESULT")!!
    }

    @Test
    fun appliedPlanIsQuotedAgainAndHandedBackWithItsStatement() {
        val (activity, vm) = open()
        vm.setSelectedOptionFor(SelectedProtectionOption(ProtectionOption(type = "PREMIUM")))
        vm.applyProtection("c2001", start, start.plusDays(1), "CARSHARE", null, null)

        val added = activity.handedBack()
        assertEquals("PREMIUM", added.type)
        val lines = added.quoteStatement.lineItems.orEmpty().flatMap { listOf(it) + it.children.orEmpty() }
        assertTrue(lines.any { it.labelId == "STATEMENT_LINE_ITEM_PROTECTION_PREMIUM_LABEL" })
        assertTrue(added.quoteStatement.lineItems!!.any { it.category == "RESERVATION" && it.isGroupLineItem() })
    }

    @Test
    fun ownInsuranceLinkedThroughAxleIsHandedBackAsThePlan() {
        val (activity, vm) = open()
        vm.setSelectedOptionFor(SelectedProtectionOption(ProtectionOption(type = "OWN_INSURANCE", label = "STATEMENT_LINE_ITEM_PROTECTION_OWN_INSURANCE_LABEL")))

        // The renter said yes to linking a policy: the app asks the backend for the Axle page and opens it.
        vm.getAxleAuthUrl()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val page = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AxleWebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("EXTRA_URL")!!, page.getStringExtra("EXTRA_URL")!!.startsWith(server.baseUrl() + "vendors/axle/connect?state="))

        // The web view hands back the callback URL the flow ended on (no error: linked).
        val callback = page.getStringExtra("EXTRA_CALLBACK_URL")!!
        val states = mutableListOf<LoadState>()
        val watch = CoroutineScope(Dispatchers.Main).launch { vm.loadingStateFlow.collect { states += it } }
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, Intent().putExtra("RESULT_URL", "$callback?result=linked"))
        idleUntil { LoadState.LOADING in states && states.last() == LoadState.LOADED }
        watch.cancel()
        // The backend's quote offers own insurance among its plans: the linked plan is now that option.
        assertEquals("PROTECTION_OPTION_OWN_INSURANCE_LABEL", vm.selectedOption!!.option!!.label)
        vm.applyProtection("c2001", start, start.plusDays(1), "CARSHARE", null, null)

        val added = activity.handedBack()
        assertEquals("OWN_INSURANCE", added.type)
        assertTrue(added.quoteStatement.lineItems!!.any { it.category == "RESERVATION" && it.isGroupLineItem() })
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
}
