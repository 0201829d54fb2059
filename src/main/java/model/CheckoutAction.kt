package model

/**
 * What the user asked for on the checkout's payment tab (PaymentTab's onAction); the screen's
 * owner handles each one.
 */
sealed class CheckoutAction {
    object PromoCodeClick : CheckoutAction()
    object SelectDefaultPaymentCard : CheckoutAction()
    object AddPaymentCard : CheckoutAction()
    object DriverLicenseClick : CheckoutAction()
}
