/*
 * Callback that does nothing, used as the header's default Reset action.
 */
package daterangepicker

object NoOpActionFirst : () -> Unit {
    override fun invoke() {
    }
}
