/*
 * Turns the shared CarViewModel's car data into a five-entry list of star percentages for the
 * breakdown screen. The companion supplies a factory that builds this view model from a
 * CarViewModel found through a given ViewModelProvider.
 */
package com.raltatia.feature.rating.breakdown.bystar

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import rating.breakdown.CarViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ext.derived

class CarRatingsBreakdownViewModel(justCarViewModel: CarViewModel) : ViewModel() {

    data class ViewData(
        val percentages: List<Int> = emptyList()
    )

    val percentages: LiveData<ViewData> = justCarViewModel.carData.derived {
        /**
         * No stars summary yields an empty list. A missing single percentage becomes 0, and
         * entries run from five stars to one, as the fragment binds them.
         */
        feedbackRating?.starsSummary?.let {
            // Example: one 10, two null, three 20, four 30, five 40 gives [10, 0, 20, 30, 40],
            // which is reversed to [40, 30, 20, 0, 10].
            ViewData(
                listOf(
                    it.oneStarPercentage ?: 0,
                    it.twoStarPercentage ?: 0,
                    it.threeStarPercentage ?: 0,
                    it.fourStarPercentage ?: 0,
                    it.fiveStarPercentage ?: 0,
                ).reversed()
            )
        } ?: ViewData()
    }

    companion object {
        fun viewModelInitializer(viewModelProvider: ViewModelProvider): ViewModelProvider.Factory {
            // The CarViewModel comes from whichever store the passed provider wraps, so it is
            // shared with every other user of that store.
            return viewModelFactory { initializer {
                CarRatingsBreakdownViewModel(
                    viewModelProvider[CarViewModel::class.java]
                )
            } }
        }
    }
}
