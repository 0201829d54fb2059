package com.raltatia.activity.search

import com.raltatia.api_old.getaround3.model.data.SmallRental

/**
 * Analytics container for checkout cancellation.
 */
data class CheckoutCancelledAnalyticsData(
    val rental: SmallRental?,
    val cancelledBy: String?,
    val reason: String?
)
