/*
 * Bundles the checkout screen's callbacks into one value; each defaults to a no-op, so callers set
 * only the handlers they need.
 */
package app.checkout.screens

import app.checkout.model.NavigationEvent
import app.checkout.model.ProtectionPlanModel
import com.raltatia.composable.model.search.BookingTimes
import model.CheckoutAction

/**
 * As a data class, copy() can swap one handler while keeping the others.
 */
data class CheckoutEvents(
    val onNavigationEvent: (NavigationEvent) -> Unit = {},
    val onProtectionPlanSelected: (ProtectionPlanModel?) -> Unit = {},
    val onSaveAsDefault: (Boolean) -> Unit = {},
    val onFeeScheduleClick: () -> Unit = {},
    val onGuestPolicyClick: () -> Unit = {},
    val onCancellationPolicyClick: () -> Unit = {},
    val onSetBookingTimes: (BookingTimes) -> Unit = {},
    val onCheckoutTabViewed: (CheckoutTab) -> Unit = {},
    val onCarImageClick: () -> Unit = {},
    val onAction: (CheckoutAction) -> Unit = {},
)
