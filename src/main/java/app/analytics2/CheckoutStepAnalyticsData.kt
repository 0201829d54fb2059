/*
 * Holds the user, product, checkout step and optional protection option that trackStepCompleted
 * reads.
 */
package app.analytics2

import checkout2.CheckoutStep
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded

data class CheckoutStepAnalyticsData(
    val user_id: String?,
    val product_id: String?,
    val step: CheckoutStep,
    val damageProtectionOption: ProtectionOptionAdded? = null
)
