/*
 * Formats a per-time-unit total rounded to whole units, e.g. 12.5 with unit "DAY" gives the
 * formatted "13" plus " per day"; null when no total or value.
 */
package trip.statement

import app.common.CurrencyFormatter
import com.raltatia.api_getaround.model.TripStatementTotals
import pricing.PriceBreakdown
import kotlin.math.roundToInt

internal fun TripStatementTotals.perDay(): String? {
    return totalPerTimeUnit?.let { perTimeUnit ->
        perTimeUnit.value?.let {
            CurrencyFormatter.format(PriceBreakdown.getStatementTotals().currency, it.toDouble().roundToInt().toString()) +
                (perTimeUnit.timeUnit?.let { unit -> " per " + unit.lowercase() } ?: "")
        }
    }
}
