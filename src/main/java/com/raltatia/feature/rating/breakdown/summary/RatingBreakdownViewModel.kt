/*
 * Maps the shared CarViewModel's car data to a star rating and rating count exposed as LiveData.
 * The companion factory builds it from a provider that resolves the CarViewModel in the caller's
 * store.
 */
package com.raltatia.feature.rating.breakdown.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import rating.breakdown.CarViewModel
import ext.derived
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

/**
 * Transforms the car data from the [CarViewModel] to a [LiveData] object with the car rating summary.
 */
class RatingBreakdownViewModel(justCarViewModel: CarViewModel) : ViewModel() {

    /**
     * The receiver lambda yields null when the car has no feedbackRating. A missing starsRating
     * becomes 0f, so a rating with count 5 and no stars shows 0.0.
     */
    private val summaries: LiveData<ViewData> = justCarViewModel.carData.derived {
        feedbackRating?.let { feedbackRating ->
            ViewData(feedbackRating.starsRating ?: 0f, feedbackRating.ratingCount)
        }
    } as LiveData<ViewData>

    fun getSummaries(): LiveData<ViewData> {
        return summaries
    }

    data class ViewData(
        val starsRating: Float,
        val ratingCount: Int
    )

    companion object {
        /**
         * The given provider must point at the store that already holds CarViewModel; otherwise
         * get creates a new, unshared instance.
         */
        fun createViewModel(viewModelProvider: ViewModelProvider): ViewModelProvider.Factory =
            viewModelFactory { initializer { RatingBreakdownViewModel(viewModelProvider.get(CarViewModel::class.java)) } }
    }
}
