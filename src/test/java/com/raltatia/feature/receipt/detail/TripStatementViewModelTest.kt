package com.raltatia.feature.receipt.detail

import android.app.Application
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.api_getaround.model.TripStatementLineItem
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.util.Clock
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A trip's statement with a security deposit: the row says the deposit is held while the
 * reservation ended less than a day ago, and not once a day has passed or without an end time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripStatementViewModelTest {
    private fun depositHidden(endsAt: DateTime?): Boolean {
        val vm = TripStatementViewModel(Clock())
        val deposit = TripStatementLineItem(category = "DEPOSIT_SECURITY_CHARGE", labelId = "STATEMENT_LINE_ITEM_SECURITY_DEPOSIT_LABEL",
            lineItemType = "SINGLE_LINE_ITEM", totals = TripStatementTotals(currency = "USD", subtotal = "250.00", total = "250.00"))
        vm.setStatement(TripReservation(null, endsAt, null, null), TripRenterStatement(lineItems = listOf(deposit)), null, false)
        ShadowLooper.idleMainLooper()
        return vm.lineItems.value!!.filterIsInstance<LineItem.SecurityDepositLineItem>().single().hideDescription
    }

    @Test
    fun depositMessageShowsUntilADayAfterTheReservationEnds() {
        assertEquals(false, depositHidden(DateTime.now().minusHours(1)))
        assertEquals(true, depositHidden(DateTime.now().minusDays(2)))
        assertEquals(true, depositHidden(null))
    }
}
