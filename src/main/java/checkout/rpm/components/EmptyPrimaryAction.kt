/*
 * A callback that does nothing, used as CheckoutPayment's onAddCard default.
 */
package checkout.rpm.components

object EmptyPrimaryAction : () -> Unit {
    override fun invoke() {}
}
