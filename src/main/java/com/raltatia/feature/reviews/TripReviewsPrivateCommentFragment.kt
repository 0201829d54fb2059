/*
 * Shows the other side's private review message: it builds TripReviewsViewModel from the
 * activity's intent extras, shows or hides its whole view as the view model decides, and fills in
 * the message text whenever that changes.
 */
package com.raltatia.feature.reviews

import javax.inject.Inject
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.util.Clock
import ext.setVisible
import app.featureflags.LaunchDarklyManager

/**
 * The private message the other side left with their review, shown when the flag allows it.
 */
class TripReviewsPrivateCommentFragment : TripReviewsPrivateCommentFragmentBase(R.layout.fragment_trip_reviews_private_comment) {

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    /**
     * The extras use TripReviewsActivity's keys; a missing role falls back to OWNER and a missing
     * report flag to false, and this fragment always asks for THEIRS.
     */
    private val viewModel by viewModels<TripReviewsViewModel> {
        val intent = requireActivity().intent
        TripReviewsViewModel.createFactory(
            intent.getParcelableExtra<Trip>("TripReviewsActivity.TRIP"),
            intent.getParcelableExtra("TripReviewsActivity.ROLE") ?: TripReviewsViewModel.ReviewRole.OWNER,
            TripReviewsViewModel.WhichReview.THEIRS,
            clock,
            intent.getBooleanExtra("TripReviewsActivity.EXTRA_SHOW_REPORT_LINK", false),
            launchDarklyManager
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showPrivateMessage.observe(viewLifecycleOwner) { view.setVisible(it) }
        viewModel.privateMessage.observe(viewLifecycleOwner) {
            // If the layout has no view with this id, the lookup gives null and the text is
            // skipped.
            view.findViewById<TextView>(R.id.reviewPrivateMessage)?.text = it
        }
    }
}
