package com.raltatia.activity.account

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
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
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/**
 * Payment methods: the payments screen of a signed-in user lists the cards the backend
 * holds for that user; its add action opens the add-card screen, where a card typed in is checked,
 * turned into a Stripe token (the stand-in of Stripe's servers) and added for the user, so the list
 * shows two; deleting one in edit mode asks, and the backend's list has one again. A number that
 * fails the check digit is refused on the form.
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

    private fun openPayments(): Pair<PaymentsActivity, ListView> {
        GoogleSignInJob.signIn("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication()
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, Intent(app, PaymentsActivity::class.java))
            .setup().get()
        val list = payments.supportFragmentManager.findFragmentById(R.id.fragment_payments)!!.requireView() as ListView
        assertTrue(GoogleSignInJob.await { list.adapter.count > 0 })
        return payments to list
    }

    /** Opens add-card from the payments screen's menu and fills in the card form. */
    private fun addCard(payments: PaymentsActivity, number: String): AddPaymentActivity {
        shadowOf(payments).clickMenuItem(R.id.action_add)
        val intent = shadowOf(payments).nextStartedActivity
        assertEquals(AddPaymentActivity::class.java.name, intent.component?.className)
        val add = Robolectric.buildActivity(AddPaymentActivity::class.java, intent).setup().get()
        fun type(id: Int, text: String) = add.findViewById<TextInputEditText>(id)!!.setText(text)
        type(R.id.edit_text_card_number, number)
        type(R.id.edit_text_card_expiration_date, "12/35")
        type(R.id.edit_text_card_cvv, "123")
        type(R.id.edit_text_card_postal_code, "94103")
        type(R.id.edit_text_name_on_card, "Alice Rivera")
        type(R.id.edit_text_street_address, "1 Market St")
        type(R.id.edit_text_city, "San Francisco")
        add.findViewById<View>(R.id.button_save)!!.performClick()
        return add
    }

    @Test
    fun secondCardIsAddedThroughStripeAndOneDeleted() {
        val (payments, list) = openPayments()
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list) as TextView
        assertEquals(payments.getString(R.string.creditcard_template, "4242"), row.text.toString())

        val add = addCard(payments, "5555555555554444")
        assertEquals("5555 5555 5555 4444", add.findViewById<TextInputEditText>(R.id.edit_text_card_number)!!.text.toString())
        // The State and Country values sit below their labels, as the city's does.
        val city = add.findViewById<TextView>(R.id.edit_text_city)!!.totalPaddingTop
        assertEquals(listOf(city, city), listOf(R.id.autocomplete_text_state, R.id.autocomplete_text_country).map { add.findViewById<TextView>(it)!!.totalPaddingTop })
        assertTrue(GoogleSignInJob.await { list.adapter.count == 2 })
        val titles = (0 until 2).map { (list.adapter.getView(it, null, list) as TextView).text.toString() }
        assertTrue(titles.toString(), payments.getString(R.string.creditcard_template, "4444") in titles)

        shadowOf(payments).clickMenuItem(R.id.action_edit)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertTrue(GoogleSignInJob.await { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(GoogleSignInJob.await { list.adapter.count == 1 })
    }

    @Test
    fun numberFailingTheCheckDigitIsRefused() {
        val add = addCard(openPayments().first, "4242424242424241")

        assertEquals(add.getString(R.string.invalid), add.findViewById<TextInputEditText>(R.id.edit_text_card_number)!!.error)
    }
}
