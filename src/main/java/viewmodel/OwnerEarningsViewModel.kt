/*
 * Keeps a current index into the statement list and republishes a StatementDisplayResult whenever
 * that index moves. The index is clamped at construction. Each move is checked against the bounds,
 * logs an analytics event and calls publish(). publish() turns the statement's ISO dates, amounts,
 * line items and car ids into display text. Nested line items are flattened recursively by
 * lineItems().
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.DateUtils
import app.statement.StatementDisplayLineItem
import app.statement.StatementDisplayResult
import app.statement.StatementLineType
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementLineItem
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.util.ViewUtil

/**
 * One monthly earnings statement at a time out of [statements] (newest first, as the earnings list
 * shows them). The "next" month is the newer one, at the lower index.
 */
class OwnerEarningsViewModel(
    application: Application,
    private val analyticsManager: AnalyticsManager,
    private val statements: List<MonthlyStatementResponse>,
    startingPosition: Int,
    private val cars: List<SmallCar>
) : AndroidViewModel(application) {

    /**
     * Clamped into range: with 5 statements a start of 7 becomes 4 and -2 becomes 0; an empty list
     * gives 0, which publish() then skips.
     */
    private var position = startingPosition.coerceIn(0, (statements.size - 1).coerceAtLeast(0))

    private val mutableStatementResult = MutableLiveData<StatementDisplayResult>()
    val statementResult: LiveData<StatementDisplayResult> = mutableStatementResult

    init {
        // Publishes at construction, so observers get the starting month without any call.
        publish()
    }

    /** Moves to the older month, when there is one. */
    fun showPreviousStatement() {
        // With 3 statements, position 2 is the oldest, so a tap there does nothing, not even the
        // analytics event.
        if (position < statements.size - 1) {
            position++
            analyticsManager.recordEvent(AnalyticsEvent.EARNINGS_PREVIOUS_REPORT_BUTTON_TAPPED)
            publish()
        }
    }

    /** Moves to the newer month, when there is one. */
    fun showNextStatement() {
        if (position > 0) {
            position--
            analyticsManager.recordEvent(AnalyticsEvent.EARNINGS_NEXT_REPORT_BUTTON_TAPPED)
            publish()
        }
    }

    private fun publish() {
        // Only an empty list reaches the return, and then nothing is published.
        val statement = statements.getOrNull(position) ?: return
        val context = getApplication<Application>()
        // Missing start or end dates stay null and simply drop out of the range text below.
        val startsOn = statement.starts_on?.let { DateUtils.isoDateFormat.parseDateTime(it) }
        val endsOn = statement.ends_on?.let { DateUtils.isoDateFormat.parseDateTime(it) }
        // The month label comes from the end date alone. Line items stay null when the statement
        // has none; otherwise a TOTAL line is appended. Only a PAID status marks the month
        // available.
        mutableStatementResult.value = StatementDisplayResult(
            month = endsOn?.toString("MMMM yyyy") ?: "",
            dateRange = listOfNotNull(startsOn?.toString("MMM d"), endsOn?.toString("MMM d, yyyy")).joinToString(" – "),
            paidOn = statement.paid_on?.let { DateUtils.longDateFormat.print(DateUtils.isoDateFormat.parseDateTime(it)) } ?: "",
            earnings = ViewUtil.getPriceText(context, statement.total_earnings),
            lineItems = statement.line_items?.let { lineItems(it) + StatementDisplayLineItem(statement.total_name ?: "", statement.total, StatementLineType.TOTAL) },
            carNames = cars.filter { statement.car_ids?.contains(it.car_id) == true }.joinToString(", ") { it.car_name ?: "" },
            isMonthAvailable = statement.status == "PAID",
            isNextMonthAvailable = position > 0,
            isPreviousMonthAvailable = position < statements.size - 1,
        )
    }

    /** A line with children gives a header, its children, then its total in bold. */
    private fun lineItems(items: List<MonthlyStatementLineItem>): List<StatementDisplayLineItem> =
        items.flatMap { item ->
            val children = item.children
            // Both null and empty children count as a plain line with its own total.
            if (children.isNullOrEmpty()) {
                listOf(StatementDisplayLineItem(item.name ?: "", item.total))
            } else {
                // Children go through this same function, so deeper groups nest the same way. The
                // bold total falls back to the item name when total_name is missing.
                listOf(StatementDisplayLineItem(item.name ?: "", displayType = StatementLineType.GROUP_HEADER)) +
                    lineItems(children) +
                    StatementDisplayLineItem(item.total_name ?: item.name ?: "", item.total, StatementLineType.GROUP_BOLD_TOTAL)
            }
        }
}
