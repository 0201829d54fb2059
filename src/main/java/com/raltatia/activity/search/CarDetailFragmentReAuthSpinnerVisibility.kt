/*
 * Shows the given re-auth loading view when true and removes it from layout when false; a null
 * view is ignored.
 */
package com.raltatia.activity.search

import android.view.View

internal class CarDetailFragmentReAuthSpinnerVisibility(
    private val reAuthLoadingSpinny: View?,
) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        reAuthLoadingSpinny?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }
}
