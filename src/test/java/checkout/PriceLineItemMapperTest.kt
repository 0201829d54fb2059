/*
 * Checks PriceLineItemMapper, which flattens a TripRenterStatement and an optional promo discount
 * into the PriceLineItem rows checkout shows, with labels looked up through RemoteStringResources.
 * setUp seeds the label cache and builds the mapper before each test. The tests then compare whole
 * row lists, so order, hidden flags and promo flags all count. The first test covers a group,
 * discounts, a refund, the deposit and rows that are dropped; the second covers a lone single line
 * item.
 */
package checkout

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import api.RetrofitFactory
import app.common2.AppConstants
import app.repo2.LabelRepo
import cache.DiskCache
import cache.InMemoryCache
import com.raltatia.api_getaround.api.AppResourceApi
import com.raltatia.api_getaround.model.TripDiscounts
import com.raltatia.api_getaround.model.TripRefunds
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripStatementLineItem
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import strings.sync.RemoteStringResources
import java.util.Locale

/**
 * Checkout: the quote's renter statement becomes the price rows the checkout shows, with
 * labels from the app's remote strings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PriceLineItemMapperTest {
    /**
     * setUp rebuilds it before every test, so the tests share no mapper.
     */
    private lateinit var mapper: PriceLineItemMapper

    @Before
    fun setUp() {
        // Pins the default locale so that the expected strings such as $140.00 do not depend on
        // the machine's locale.
        Locale.setDefault(Locale.US)
        val app: Application = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val memory = InMemoryCache()
        // Seeds the label map under the LabelRepo key as Gson JSON. Every labelId and
        // descriptionLabelId used below must be here, or the expected texts would not match.
        memory.put(
            "LabelRepo",
            AppConstants.gson.toJson(
                mapOf(
                    "RES" to "Reservation", "TRIP" to "Trip price", "TRIP_DESC" to "2 days",
                    "LONG" to "Long trip discount", "REFUND" to "Refund", "DEPOSIT" to "Security deposit",
                    "FEE" to "Booking fee",
                ),
            ),
        )
        val repo = LabelRepo(
            RetrofitFactory.createRetrofit("http://127.0.0.1:9/", OkHttpClient()).create(AppResourceApi::class.java),
            memory,
            DiskCache(app.getSharedPreferences("labels", Context.MODE_PRIVATE), AppConstants.gson),
        )
        mapper = PriceLineItemMapper(RemoteStringResources(app, repo) { WorkManager.getInstance(app) })
    }

    /**
     * Sets total and subtotal to the same amount, so the test holds whichever of the two the
     * mapper reads.
     */
    private fun usd(amount: String) = TripStatementTotals(currency = "USD", total = amount, subtotal = amount)

    @Test
    fun statementRowsInOrderWithDiscountsRefundsHiddenDepositAndPromoLast() {
        // The RES group adds no row of its own: only its child TRIP appears, followed by the
        // child's discount. The fee is followed by its refund, and the deposit stays in the list.
        // The row without a label id and the row without totals are dropped.
        val statement = TripRenterStatement(
            lineItems = listOf(
                TripStatementLineItem(
                    labelId = "RES", lineItemType = "GROUP_LINE_ITEM", category = "RESERVATION", totals = usd("130.00"),
                    children = listOf(
                        TripStatementLineItem(
                            labelId = "TRIP", descriptionLabelId = "TRIP_DESC", lineItemType = "SINGLE_LINE_ITEM",
                            totals = usd("140.00"),
                            discounts = listOf(TripDiscounts(amount = "10.00", currency = "USD", labelId = "LONG", promoCode = "LONGTRIP")),
                        ),
                    ),
                ),
                TripStatementLineItem(
                    labelId = "FEE", lineItemType = "SINGLE_LINE_ITEM", totals = usd("5.00"),
                    refunds = listOf(TripRefunds(amount = "5.00", currency = "USD", labelId = "REFUND", reason = "Waived")),
                ),
                TripStatementLineItem(
                    labelId = "DEPOSIT", lineItemType = "SINGLE_LINE_ITEM", category = "DEPOSIT_SECURITY_CHARGE",
                    totals = usd("250.00"),
                ),
                // No label id: left out.
                TripStatementLineItem(lineItemType = "SINGLE_LINE_ITEM", totals = usd("1.00")),
                // No convertible total: left out.
                TripStatementLineItem(labelId = "FEE", lineItemType = "SINGLE_LINE_ITEM"),
            ),
        )

        // The promo passed as the second argument has no labelId. It becomes the last row,
        // labelled Promo code with its code in parentheses and shown negative: 15.00 becomes
        // -$15.00.
        val rows = mapper.map(statement, TripDiscounts(amount = "15.00", currency = "USD", promoCode = "SAVE"))

        // A discount row shows its promo code as the description and a minus sign. A refund row
        // shows its reason and keeps a positive amount ($5.00). The deposit row is present but
        // flagged hideItem.
        assertEquals(
            listOf(
                PriceLineItem("Trip price", "2 days", "$140.00"),
                PriceLineItem("Long trip discount", "LONGTRIP", "-$10.00", isPromo = true),
                PriceLineItem("Booking fee", null, "$5.00"),
                PriceLineItem("Refund", "Waived", "$5.00"),
                PriceLineItem("Security deposit", null, "$250.00", hideItem = true),
                PriceLineItem("Promo code (SAVE)", null, "-$15.00", isPromo = true),
            ),
            rows,
        )
    }

    /**
     * A top-level single line item with no group around it still has its discount row right after
     * it. A null promo adds no trailing row.
     */
    @Test
    fun singleLineItemsDiscountFollowsItsRow() {
        val trip = TripStatementLineItem(
            labelId = "TRIP", descriptionLabelId = "TRIP_DESC", lineItemType = "SINGLE_LINE_ITEM", totals = usd("140.00"),
            discounts = listOf(TripDiscounts(amount = "10.00", currency = "USD", labelId = "LONG", promoCode = "LONGTRIP")),
        )

        assertEquals(
            listOf(
                PriceLineItem("Trip price", "2 days", "$140.00"),
                PriceLineItem("Long trip discount", "LONGTRIP", "-$10.00", isPromo = true),
            ),
            mapper.map(TripRenterStatement(lineItems = listOf(trip)), null),
        )
    }
}
