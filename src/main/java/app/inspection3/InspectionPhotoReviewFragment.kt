/*
 * Shows inspection photos in a swipeable pager so they can be reviewed before submission.
 * newInstance packs the photos into the arguments, and onCreate hands them to the activity-scoped
 * view model or closes the activity if there are none. The view observes the view model's photos,
 * feeds them to the adapter and moves the pager to the view model's current index. Selecting a
 * page writes that index back and swaps the seat illustration. Tapping a photo requests a retake,
 * and the next button submits.
 */
package app.inspection3

import inspection.camera.ui.PhotoAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.feature.inspection.HorizontalMarginDecoration
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.interior.photo_review.InteriorPhotoReviewViewModel
import com.google.android.material.tabs.TabLayoutMediator
import ui.binding.FragmentInteriorPhotoReviewBinding
import ext.onClick
import app.ext.addPageSelectedListener as onPageSelected

class InspectionPhotoReviewFragment : Fragment() {
    companion object {

        val tag: String = InspectionPhotoReviewFragment::class.java.name

        private const val ARGUMENTS_INSPECTION_CONTEXT = "ARGUMENTS_INSPECTION_CONTEXT"
        private const val ARGUMENTS_INSPECTION_PHOTOS = "ARGUMENTS_INSPECTION_PHOTOS"

        fun newInstance(
            photos: List<InspectionCameraPhoto>,
            inspectionContext: InspectionContext,
        ): InspectionPhotoReviewFragment {
            return InspectionPhotoReviewFragment().apply {
                // The photos are copied into an ArrayList, the list type that the
                // getParcelableArrayList read in onCreate expects.
                arguments = bundleOf(
                    ARGUMENTS_INSPECTION_PHOTOS to ArrayList(photos),
                    ARGUMENTS_INSPECTION_CONTEXT to inspectionContext
                )
            }
        }
    }

    private val viewModel: InteriorPhotoReviewViewModel by activityViewModels()
    private lateinit var binding: FragmentInteriorPhotoReviewBinding
    private lateinit var adapter: PhotoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val photos = arguments
            ?.getParcelableArrayList<InspectionCameraPhoto>(ARGUMENTS_INSPECTION_PHOTOS)

        // Created before the empty check so that setupPager, which runs even when onCreate
        // returned early, never reads an uninitialized lateinit adapter.
        adapter = PhotoAdapter()

        // With nothing to review, the host activity is closed and the method returns before the
        // view model's photos are set.
        if (photos.isNullOrEmpty()) {
            activity?.finish()
            return
        }

        // Passes a copy, so the view model does not share the list instance that came from the
        // arguments.
        viewModel.setPhotos(photos.toList())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInteriorPhotoReviewBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPager()

        binding.buttonNext.onClick {
            viewModel.submit()
        }

        viewModel.photos.observe(viewLifecycleOwner) { photos ->
            adapter.submitPhotos(photos.orEmpty())
            // Moves the pager back to the saved index whenever the list changes, for example after
            // a retake or after the view is recreated.
            binding.pagerPhotos.setCurrentItem(
                viewModel.currentIndex
            )
        }
    }

    private fun setupPager() = with(binding) {
        pagerPhotos.adapter = adapter

        // A tap on a photo forwards that photo straight to the view model's retake request.
        adapter.onPhotoClick = viewModel::requestRetake

        // The tab configurator is empty: the tabs only act as page dots, one per pager page.
        TabLayoutMediator(
            tabDots,
            pagerPhotos,
        ) { _, _ -> }.attach()

        // tell the ViewPager how many pages to cache on each side
        pagerPhotos.offscreenPageLimit = 2
        val nextItemVisibleOffset = resources
            .getDimensionPixelSize(R.dimen.inspection_photo_next_item_margin)
        val currentItemHorizontalMargin = resources
            .getDimensionPixelSize(R.dimen.inspection_photo_current_item_horizontal_margin)
        // The combined shift per page: with, say, a 24 px peek margin and a 16 px item margin,
        // each page moves by 40 px.
        val totalHorizontalOffset = nextItemVisibleOffset + currentItemHorizontalMargin
        pagerPhotos.setPageTransformer { page, position ->
            applyPageTransform(totalHorizontalOffset, page, position)
        }

        pagerPhotos.onPageSelected { index ->
            val photo = viewModel.photos.value?.get(index) ?: return@onPageSelected
            binding.imageInteriorSeat.setImageDrawable(
                getDrawable(
                    requireContext(),
                    when (photo.inspectionCameraDirection) {
                        // Only INTERIOR_BACK shows the back-seat icon; every other direction falls
                        // back to the front-seat icon.
                        InspectionCameraDirection.INTERIOR_BACK -> R.drawable.ic_back_seat
                        else -> R.drawable.ic_front_seat
                    }
                )
            )
            // Saved in the view model so the photo observer can restore this page after the list
            // updates.
            viewModel.currentIndex = index
        }

        // The margin decoration is only added while the fragment has a context.
        context?.let {
            pagerPhotos.addItemDecoration(
                HorizontalMarginDecoration(
                    it,
                    R.dimen.inspection_photo_current_item_horizontal_margin
                )
            )
        }
    }

    private fun applyPageTransform(
        nextItemVisibleOffset: Int,
        page: View, position: Float
    ) {
        // Position is the page's offset from the current page: 0 stays in place, 1 (the next page)
        // moves left by the full offset, for example -40 px, so part of it peeks in, and -1 moves
        // right by the same amount.
        page.translationX = -nextItemVisibleOffset * (position)
    }
}
