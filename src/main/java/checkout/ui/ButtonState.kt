/*
 * Describes a button by its label resource, enabled flag and visibility.
 */
package checkout.ui

sealed interface ButtonState {
    val stringResId: Int
    val isEnabled: Boolean
    val isVisible: Boolean

    data class DisablingButtonState(
        override val stringResId: Int,
        override val isEnabled: Boolean
    ) : ButtonState {
        /**
         * This variant is never hidden; it only toggles enabled.
         */
        override val isVisible: Boolean = true
    }
}
