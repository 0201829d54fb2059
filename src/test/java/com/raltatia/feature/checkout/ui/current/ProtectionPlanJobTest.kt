package com.raltatia.feature.checkout.ui.current

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.protection.LoadState
import app.protection.SelectedProtectionOption
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.feature.checkout.ui.activity.ProtectionOptionsActivity
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.raltatia.feature.insurance.AxleWebViewActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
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

/**
 * Jobs 8 and 11, through the started app (the protection screen as checkout opens it, signed in
 * as the renter). Job 8, booking a car, its protection step: the renter picks a plan and applies
 * it; the trip is quoted again with that plan, and the screen hands back the plan with the new
 * quote's statement, which charges that plan. Job 11, own insurance: the screen opens the Axle
 * link page, the web flow comes back on its callback, the backend's quote offers own insurance, and
 * it is handed back as the plan.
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
}
