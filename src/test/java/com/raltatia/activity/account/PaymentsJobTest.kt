package com.raltatia.activity.account

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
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
import stubs.backend.BackendServer

/**
 * Job 12, payment methods: the payments screen of a signed-in user lists the cards the backend
 * holds for that user, and its add action opens the add-card screen.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun paymentsScreenListsTheUsersCardsAndOpensAddCard() {
        GoogleSignInJob.signIn("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication()
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, Intent(app, PaymentsActivity::class.java))
            .setup().get()

        val list = payments.supportFragmentManager.findFragmentById(R.id.fragment_payments)!!.requireView() as ListView
        assertTrue(GoogleSignInJob.await { list.adapter.count > 0 })
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list) as TextView
        assertEquals(payments.getString(R.string.creditcard_template, "4242"), row.text.toString())

        shadowOf(payments).clickMenuItem(R.id.action_add)
        assertEquals(AddPaymentActivity::class.java.name, shadowOf(payments).nextStartedActivity.component?.className)
    }
}
