/*
 * Function object that forwards every invoke call to the stored onClick.
 */
package app.search.map

internal class InvokeWrapperFour(private val onClick: () -> Unit) : () -> Unit {
        override fun invoke() {
            onClick()
        }
    }
