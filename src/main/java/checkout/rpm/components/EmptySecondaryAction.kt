/*
 * A callback that does nothing, used as CheckoutPayment's onChangeCard default.
 */
package checkout.rpm.components

object EmptySecondaryAction : () -> Unit {
    override fun invoke() {}
}
