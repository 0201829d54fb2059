/*
 * Bundles a checkout's UUID with its trip record and optional search, damage-protection and
 * statement details into one immutable value.
 */
package app.analytics

import com.raltatia.core.analytics.models.SearchAnalyticsData
import java.util.UUID

data class CheckoutAnalyticsData(
    val checkoutAnalyticsId: UUID,
    val tripAnalyticsData: TripAnalyticsData,
    val searchAnalyticsData: SearchAnalyticsData?,
    val currentDamageProtectionType: String?,
    val statementAnalyticsData: StatementAnalyticsData?
)
