/*
 * Drives the cancel flow screen by screen against a stub backend that each test starts and stops.
 * The rental is fetched first so the quoted paid amount can be checked against the booking's total
 * price. Robolectric only records the intents a screen starts, so the test builds each next
 * activity from the recorded intent, then hands the reason screen's result back to the quote
 * screen itself. The refund text is read before confirming but checked only at the end, against
 * the amount the quote screen returns; the backend's renter status shows the cancellation arrived.
 */
package com.raltatia.ui.trip.cancel.info

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.FormatUtils
import app.network2.RetrofitCallback
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.start.AppBackend
import com.raltatia.start.ScreenOrder
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.start.tapInTrips
import com.raltatia.ui.trip.cancel.reason.CancelTripReasonActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Cancel a trip: the signed-in renter taps her upcoming trip in Trips and the trip screen's
 * cancel button, sees the refund quote, goes on to pick a reason and confirms; the backend's trip is
 * cancelled and the refund is handed back to the trip screen. The quote's amounts read as money, and
 * the reasons their heading.
 */
@RunWith(RobolectricTestRunner::class)
class CancelTripJobTest {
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
    fun pickedReasonCancelsTheTripWithItsRefund() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        var rental: SmallRental? = null
        // The callback fills rental; a failure becomes an AssertionError carrying the error's
        // text.
        session.getRental("t3002", object : RetrofitCallback<SmallRental> {
            override fun success(result: SmallRental?) { rental = result }
            override fun failure(error: RetrofitError) = throw AssertionError(error.toString())
        })
        // The fetch answers later, so the rental is awaited before its total price is read below.
        waitFor { rental != null }

        // The trip screen is opened for the same trip id whose rental was fetched.
        val trip = Robolectric.buildActivity(TripActivity::class.java, tapInTrips("t3002")).setup().get()
        val cancel = trip.findViewById<View>(R.id.trip_detail_cancel_button)!!
        waitFor { cancel.isShown }
        cancel.performClick()
        // Pops the intent the click started; its component must be the quote screen before that
        // screen is built from it.
        val opened = shadowOf(trip).nextStartedActivityForResult
        assertEquals(CancelTripInfoActivity::class.java.name, opened.intent.component!!.className)
        val info = Robolectric.buildActivity(CancelTripInfoActivity::class.java, opened.intent).setup().get()
        val confirm = info.findViewById<TextView>(R.id.button_cancel)!!
        // Waits until the confirm button is enabled before reading the quote's texts.
        waitFor { confirm.isEnabled }
        ScreenOrder.assertReadsDown(info, R.id.toolbar_material_appbar, R.id.view_info, R.id.button_cancel)
        val paid = info.findViewById<TextView>(R.id.text_paid_amount)!!.text.toString()
        // What the booking charged the renter
        assertEquals("You paid " + FormatUtils.formatPrice(rental!!.total_price!!.toFloat()), paid)
        // Kept for the check at the end, where the refund amount becomes known from the result
        // intent.
        val refund = info.findViewById<TextView>(R.id.text_refund_amount)!!.text.toString()
        confirm.performClick()

        val next = shadowOf(info).nextStartedActivityForResult
        assertEquals(CancelTripReasonActivity::class.java.name, next.intent.component!!.className)
        val reasons = Robolectric.buildActivity(CancelTripReasonActivity::class.java, next.intent).setup().get()
        val list = reasons.findViewById<RecyclerView>(R.id.cancel_reasons)!!
        // A holder exists at position 0 only once the reasons list is laid out with its first row.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        ScreenOrder.assertReadsDown(reasons, R.id.toolbar_material_appbar, R.id.text_title_reason, R.id.cancel_reasons, R.id.button_bottom_bar)
        assertEquals("Why are you canceling?", reasons.findViewById<TextView>(R.id.text_title_reason)!!.text.toString())
        ScreenOrder.assertToolbarTitle(reasons, R.id.toolbar_material_appbar, reasons.getString(R.string.title_cancel_trip))
        // The first row's reason is the one the result must name, PLANS_CHANGED.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.checkbox)!!.performClick()
        reasons.findViewById<TextView>(R.id.button_action)!!.performClick()
        // Finishing follows the tap asynchronously, so it is awaited before the result is read.
        waitFor { reasons.isFinishing }
        val result = shadowOf(reasons)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("PLANS_CHANGED", result.resultIntent.getStringExtra("cancelRentalReason"))

        // receiveResult finds the request by its intent and delivers the reason screen's result to
        // the quote screen's onActivityResult, which then sets the quote screen's own result.
        shadowOf(info).receiveResult(next.intent, Activity.RESULT_OK, result.resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        // A missing refundAmount extra would read as -1.0 and give a different text.
        assertEquals("You will be refunded " + FormatUtils.formatPrice(shadowOf(info).resultIntent.getDoubleExtra("refundAmount", -1.0).toFloat()), refund)
        val status = TripSignIn.trip(session, "t3002").getJSONObject("status").getJSONObject("renter")
        assertEquals("RENTER_TRIP_CANCELED", status.getString("value"))
    }
}
