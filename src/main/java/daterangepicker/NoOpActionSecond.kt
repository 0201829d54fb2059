/*
 * Callback that does nothing, used as the header's default Done action.
 */
package daterangepicker

object NoOpActionSecond : () -> Unit {
    override fun invoke() {
    }
}
