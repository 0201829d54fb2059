/*
 * Shows a feedback screen for a finished trip: it inflates a view binding, sets up the rating
 * widgets, and renders trip details from a view model shared with the host activity. The rating
 * bar pushes each change into that view model, while the tripInfo observer fills the photo, name,
 * date range and car text through four private setters. All view access goes through the nullable
 * binding, which exists only between onCreateView and onDestroyView.
 */
package feedback.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import app.di.GAViewModelFactory
import app.ext.formatDate
import ext.visible as setupRatingBar
import ext.gone as setupToggleGroup
import daldalin.buttonGroupRating
import com.raltatia.feature.rating.model.FeedbackTripInfo
import rating.owner.DaldaLinViewModel
import ui.binding.FeedbackOwnerEntryBinding
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CircleTransform
import com.squareup.picasso.Picasso
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class FeedbackFragment : BaseFragment() {

    companion object {
        val TAG = FeedbackFragment::class.java.name

        fun newInstance() = FeedbackFragment()
    }

    @javax.inject.Inject
    lateinit var viewModelFactory: GAViewModelFactory

    /**
     * Non-null only while the view exists; every setter uses safe calls, so a call made without a
     * view does nothing.
     */
    private var binding: FeedbackOwnerEntryBinding? = null

    /**
     * Created lazily with the injected factory, so viewModelFactory must be set before the first
     * access in onViewCreated; being activity-scoped, it is the same instance other fragments of
     * that activity get.
     */
    private val viewModel: DaldaLinViewModel by activityViewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FeedbackOwnerEntryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no reference to a view hierarchy that has been torn down.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.viewFeedbackRating?.apply {
            buttonGroupRating.setupToggleGroup()
            ratingBar.setupRatingBar()
            rateOverallText.setText(R.string.feedback_owner_rate_over_rental)

            // The float rating is truncated, so a value of 3.5 is sent as 3.
            ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                viewModel.selectRating(rating.toInt())
            }
        }

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.tripInfo.observe(viewLifecycleOwner) {
            // render trip info data
            setCarPhoto(it.renterPhotoUrl)
            setCarName(it.renterName)
            setTripDates(it.startsAt, it.endsAt)
            setOwnerInfo(it.carName, it.carModel)
        }
    }

    private fun setTripDates(startDate: DateTime?, endDate: DateTime?) {

        // Both ends are required; if either is null, whatever range text was shown before stays.
        if (startDate != null && endDate != null) {
            binding?.textTripPeriodRange?.text =
                getString(R.string.feedback_date_to_date,
                    startDate.formatDate(DateTimeZone.getDefault()),
                    endDate.formatDate(DateTimeZone.getDefault()))
        }
    }

    private fun setOwnerInfo(carName: String?, carModel: String?) {

        if (!carName.isNullOrBlank() && !carModel.isNullOrBlank()) {
            binding?.textCarModel?.text = getString(R.string.feedback_owner_car_info, carName, carModel)
        }
    }

    private fun setCarName(renterName: String?) {
        if (!renterName.isNullOrBlank()) {
            binding?.textRenterName?.text = renterName
        }
    }

    private fun setCarPhoto(photoUrl: String?) {
        binding?.imageRenterPhoto?.apply {
            // A null or blank URL shows the placeholder at once instead of starting a network
            // load.
            if (photoUrl.isNullOrBlank()) {
                setImageResource(R.drawable.car_profile_photo_placeholder)
            } else {
                // The same pixel size is used for the resized URL and for Picasso's resize, so the
                // center-crop and circle transform work on a square; a failed load falls back to
                // the placeholder.
                val photoSize = this@FeedbackFragment.resources.getDimensionPixelSize(R.dimen.feedback_car_photo_width)

                Picasso.get()
                    .load(ViewUtil.getResizedImageUrl(photoUrl, photoSize, photoSize))
                    .centerCrop()
                    .resize(photoSize, photoSize)
                    .transform(CircleTransform())
                    .error(R.drawable.car_profile_photo_placeholder)
                    .into(this)
            }
        }
    }
}
