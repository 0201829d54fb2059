/*
 * Shows one side of a trip's reviews. The `TripReviewsViewModel` is built from the hosting
 * activity's intent extras, and each of its LiveData streams is bound to one view, including the
 * avatar, which Picasso loads. Subclasses choose which review is shown by passing `whichReview` to
 * the constructor. Tapping the report link calls into the view model, and the fragment opens the
 * contact link when the view model emits `event`.
 */
package com.raltatia.feature.reviews

import javax.inject.Inject
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CircleTransform
import com.squareup.picasso.Picasso
import ext.setOnClick
import ext.setVisible
import ext.show
import app.featureflags.LaunchDarklyManager
import com.raltatia.android.R.id as ViewIds

/**
 * `whichReview` is supplied by the subclass and only used when building the view model factory.
 */
abstract class BaseTripReviewsFragment(private val whichReview: TripReviewsViewModel.WhichReview) : Fragment(R.layout.fragment_trip_reviews) {

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    // The factory is built from the hosting activity's intent extras
    private val viewModel by viewModels<TripReviewsViewModel> {
        // This lambda runs on the first access to `viewModel`, which happens in `onViewCreated`.
        // By then `clock` and `launchDarklyManager` must be injected, or the lateinit read throws.
        // If there is no activity, `!!` throws.
        activity?.intent?.let { intent ->
            val trip = intent.getParcelableExtra<Trip>("TripReviewsActivity.TRIP")
            // When the role extra is absent, the role falls back to OWNER.
            val role = intent.getParcelableExtra<TripReviewsViewModel.ReviewRole>("TripReviewsActivity.ROLE") ?: TripReviewsViewModel.ReviewRole.OWNER
            // When the extra is absent, the report link flag defaults to false.
            val showReportLink = intent.getBooleanExtra("TripReviewsActivity.EXTRA_SHOW_REPORT_LINK", false)
            TripReviewsViewModel.createFactory(trip, role, whichReview, clock, showReportLink, launchDarklyManager)
        }!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to `viewLifecycleOwner`, so they only run while the view exists,
        // which the `requireView()` getters below depend on.
        viewModel.visibility.observe(viewLifecycleOwner) {
            reviewRoot.setVisible(it)
        }

        viewModel.comment.observe(viewLifecycleOwner) {
            reviewComment.text = it
        }

        viewModel.userName.observe(viewLifecycleOwner) {
            // A null name gives the generic "your feedback" title; otherwise the name is formatted
            // into the title string.
            reviewTitle.text = if (it == null) getString(R.string.review_your_feedback) else getString(R.string.review_their_name, it)
        }

        // The blocked-renter group is shown when a value arrives but is never hidden here, so it
        // stays visible for the life of this view.
        viewModel.distrustedName.observe(viewLifecycleOwner) {
            reviewRenterBlockedGroup.show()
            reviewRenterBlockedText.text = getString(R.string.review_renter_blocked, it)
        }

        viewModel.reportable.observe(viewLifecycleOwner) {
            reviewTheirGroup.setVisible(it)
        }

        viewModel.rating.observe(viewLifecycleOwner) {
            reviewRating.rating = it
        }

        viewModel.date.observe(viewLifecycleOwner) {
            reviewDate.text = it
        }

        viewModel.photo.observe(viewLifecycleOwner) {
            loadAvatar(it)
        }

        // Each emission opens the contact link with ACTION_VIEW.
        viewModel.event.observe(viewLifecycleOwner) {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(getString(R.string.feedback_contact_us_link))
            })
        }

        // The click goes through the view model, and the link is opened only from the `event`
        // observer above.
        reviewReportFeedback.setOnClick {
            viewModel.fireEvent()
        }
    }

    /**
     * A null URL shows the owner placeholder. Otherwise the image is requested at the avatar
     * dimension from the URL helper, then Picasso resizes and centre-crops it to that square and
     * applies `CircleTransform`. The account placeholder shows while it loads.
     */
    private fun loadAvatar(photoUrl: String?) {
        if (photoUrl == null) {
            reviewAvatar.setImageResource(R.drawable.owner_photo_placeholder)
        } else {
            val avatarSize = resources.getDimension(R.dimen.trip_review_avatar_size).toInt()
            val transform = CircleTransform()
            val resizedUrl = ViewUtil.getResizedImageUrl(photoUrl, avatarSize, avatarSize)
            Picasso.get().load(resizedUrl).resize(avatarSize, avatarSize).centerCrop().placeholder(R.drawable.account_photo_placeholder)
                .transform(transform).into(reviewAvatar)
        }
    }

    /**
     * Each of these getters calls `findViewById` on every access, with no caching, and
     * `requireView()` throws if the view is not created or is already destroyed.
     */
    private val reviewRoot: ConstraintLayout
        get() = requireView().findViewById(ViewIds.reviewRoot)

    private val reviewComment: TextView
        get() = requireView().findViewById(ViewIds.reviewComment)

    private val reviewTitle: TextView
        get() = requireView().findViewById(ViewIds.reviewTitle)

    private val reviewRenterBlockedGroup: Group
        get() = requireView().findViewById(ViewIds.reviewRenterBlockedGroup)

    private val reviewRenterBlockedText: TextView
        get() = requireView().findViewById(ViewIds.reviewRenterBlockedText)

    private val reviewTheirGroup: Group
        get() = requireView().findViewById(ViewIds.reviewTheirGroup)

    private val reviewRating: RatingBar
        get() = requireView().findViewById(ViewIds.reviewRating)

    private val reviewDate: TextView
        get() = requireView().findViewById(ViewIds.reviewDate)

    private val reviewAvatar: ImageView
        get() = requireView().findViewById(ViewIds.reviewAvatar)

    private val reviewReportFeedback: TextView
        get() = requireView().findViewById(ViewIds.reviewReportFeedback)

}
