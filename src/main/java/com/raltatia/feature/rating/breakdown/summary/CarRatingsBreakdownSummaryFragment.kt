/*
 * Fills the car ratings summary view from a RatingBreakdownViewModel kept in the hosting
 * activity's ViewModelStore, so it and the CarViewModel it reads are shared with the activity's
 * other screens. The view model is created lazily on first access in onViewCreated, after Hilt has
 * set viewModelFactory; reading it earlier would hit the uninitialized lateinit. Each emitted
 * summary rewrites the star text, the rating bar and the pluralized count.
 */
package com.raltatia.feature.rating.breakdown.summary

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import dagger.hilt.android.AndroidEntryPoint
import app.di.GAViewModelFactory
import javax.inject.Inject

/**
 * Shows the car rating summary information (stars, total count of ratings).
 */
@AndroidEntryPoint
class CarRatingsBreakdownSummaryFragment : Hilt_CarRatingsBreakdownSummaryFragment(R.layout.fragment_car_ratings_breakdown_summary) {
    /**
     * Used only to build the provider that resolves the shared CarViewModel, not to create the
     * RatingBreakdownViewModel itself.
     */
    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    // Scoped to the activity so the car data is shared with the other screens
    private val viewModel: RatingBreakdownViewModel by createViewModelLazy(
        RatingBreakdownViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = {
            RatingBreakdownViewModel.createViewModel(ViewModelProvider(requireActivity().viewModelStore, viewModelFactory))
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // requireView is only reached while the view exists.
        viewModel.getSummaries().observe(viewLifecycleOwner) { summary ->
            requireView().findViewById<TextView>(R.id.ratingsSummaryStarsText)!!.text = summary.starsRating.toString()
            requireView().findViewById<RatingBar>(R.id.ratingsSummaryRatingBar)!!.rating = summary.starsRating
            // ratingCount is passed twice: first to choose the plural form, then as the format
            // argument, so counts such as 1 and 12 can pick different wording.
            requireView().findViewById<TextView>(R.id.ratingsSummaryCountText)!!.text =
                resources.getQuantityString(
                    R.plurals.car_ratings_breakdown_summary_rating_count,
                    summary.ratingCount,
                    summary.ratingCount
                )
        }
    }
}
