/*
 * Click handler that opens the ratings breakdown screen for the fragment's car id. The clicked
 * view is ignored, and nothing happens when the fragment has no context.
 */
package com.raltatia.activity.search

import android.view.View
import com.raltatia.activity.rating.breakdown.CarRatingsBreakdownActivity

internal class CarDetailFragmentRatingsBreakdownClick(private val fragment: CarDetailFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.context?.let {
            fragment.startActivity(
                CarRatingsBreakdownActivity.createIntent(
                    it,
                    fragment.inputModel.getCarId()
                )
            )
        }
    }
}
