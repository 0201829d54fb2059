/*
 * Shows a horizontally paged review of inspection photos, with a dot per page, neighbouring photos
 * peeking in at the sides, and an indicator on a car outline for the direction of the selected
 * photo. The photos arrive as fragment arguments. onCreate hands them to InspectionPhotosViewModel
 * unless a restored view model already holds a list, and onViewCreated observes that list and
 * feeds it to PhotoAdapter. Tapping a photo goes to the view model's retake handler and the next
 * button calls finish, so results leave through the view model's events. The adapter must exist
 * before setupPager runs.
 */
package inspection.camera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import com.raltatia.android.R
import com.raltatia.feature.inspection.HorizontalMarginDecoration
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.google.android.material.tabs.TabLayoutMediator
import app.ext.filterNonNullValues
import ext.hide
import ext.onClick
import app.ext.addPageSelectedListener
import ext.show
import ui.binding.WalkaroundPhotoReviewBinding

class InspectionCameraFragment : Fragment() {

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: WalkaroundPhotoReviewBinding
    /**
     * Created in onCreate, so it already exists when onViewCreated wires it to the pager.
     */
    private lateinit var adapter: PhotoAdapter

    /**
     * Look up displayed photo overlay by direction.
     */
    private var photoViews: Map<InspectionCameraDirection, ImageView>? = null

    /**
     * The view model lives in the activity's store, so it outlives this fragment's views. The
     * factory takes this fragment as owner, so the SavedStateHandle comes from this fragment's
     * saved-state registry.
     */
    private val viewModelDelegate = createViewModelLazy(
        InspectionPhotosViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { InspectionPhotosViewModel.ViewModelFactory(this) }
    )

    private val viewModel: InspectionPhotosViewModel
        get() = viewModelDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = PhotoAdapter()
        // A missing or empty photo list finishes the activity and returns early, without touching
        // the view model.
        val photos: List<InspectionCameraPhoto> =
            arguments?.getParcelableArrayList<InspectionCameraPhoto>(ARGUMENTS_INSPECTION_PHOTOS)
                ?.takeIf { it.isNotEmpty() }
                ?: run {
                    activity?.finish()
                    return
                }

        // The view model is seeded on a fresh start, or when a restore finds no saved list.
        // Otherwise the restored list is kept, and it may already hold retaken photos.
        if (savedInstanceState == null || viewModel.photos.value == null) {
            viewModel.setPhotos(photos.toList())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned root.
        binding = WalkaroundPhotoReviewBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // filterNonNullValues drops any direction whose view is null. A photo whose direction has
        // no entry still hides every indicator when it is selected.
        photoViews =
            mapOf(
                InspectionCameraDirection.WALKAROUND_LEFT_FRONT to
                        binding.imageCarLeftFrontIndicator,
                InspectionCameraDirection.WALKAROUND_LEFT_REAR to binding.imageCarLeftRearIndicator,
                InspectionCameraDirection.WALKAROUND_RIGHT_FRONT to
                        binding.imageCarRightFrontIndicator,
                InspectionCameraDirection.WALKAROUND_RIGHT_REAR to
                        binding.imageCarRightRearIndicator,
            )
                .filterNonNullValues()

        setupPager()

        val inspectionContext: InspectionContext? = arguments?.getParcelable(ARGUMENTS_INSPECTION_CONTEXT)
        // START_TRIP labels the button for additional photos; any other context, or a missing one
        // (null), labels it done.
        binding.buttonNext.setText(
            if (inspectionContext == InspectionContext.START_TRIP)
                R.string.button_next_additional_photos
            else
                R.string.button_inspection_done
        )
        binding.buttonNext.onClick { viewModel.finish() }

        // Each new list is diffed into the adapter. The pager then returns to the page last
        // recorded by the selection listener, so after a retake the user stays on the same photo.
        viewModel.photos.observe(viewLifecycleOwner) {
            adapter.submitPhotos(it)
            binding.photosPager.setCurrentItem(viewModel.currentPage)
        }
    }

    private fun setupPager() {
        binding.photosPager.adapter = adapter
        // The method reference is bound to the view model instance at setup time.
        adapter.onPhotoClick = viewModel::onRetakePhotoClick

        // The empty configure callback leaves the tabs unlabelled, so they serve only as page
        // dots.
        TabLayoutMediator(binding.tabDots, binding.photosPager) { _, _ -> }.attach()

        // Keeps two pages on each side attached, so the neighbours that peek in are already laid
        // out.
        binding.photosPager.offscreenPageLimit = 2
        // Example: with margins of 24px and 16px the offset is 40, so the next page (position 1)
        // shifts left by 40px and the previous page (position -1) shifts right by 40px.
        val offset =
            resources.getDimensionPixelSize(R.dimen.inspection_photo_next_item_margin) +
                   resources.getDimensionPixelSize(R.dimen.inspection_photo_current_item_horizontal_margin)

        // Shift each page so the neighbouring photos peek in at the sides
        binding.photosPager.setPageTransformer { page, position ->
            page.translationX = -offset * position
        }

        // The index is looked up in the view model's current list, so that list must be the one
        // the adapter shows.
        binding.photosPager.addPageSelectedListener { i ->
            viewModel.photos.value?.get(i)?.let { photo ->
                val view = photoViews?.get(photo.inspectionCameraDirection)

                // Only the indicator for the selected photo's direction stays visible
                photoViews?.values?.forEach { if (it.isVisible) it.hide() }
                view?.show()

                // Recorded so the photos observer can restore this page after the list changes.
                viewModel.currentPage = i
            }
        }
        // The margin decoration is added only while the fragment has a context.
        context?.let {
            binding.photosPager.addItemDecoration(
                HorizontalMarginDecoration(
                    it,
                    R.dimen.inspection_photo_current_item_horizontal_margin
                )
            )
        }
    }

    companion object Factory {
        /**
         * The fully qualified class name, returned by getTag.
         */
        private val TAG: String = InspectionCameraFragment::class.java.name

        fun newInstance(
            photos: List<InspectionCameraPhoto>,
            inspectionContext: InspectionContext
        ): InspectionCameraFragment =
            InspectionCameraFragment()
                .apply {
                    // The photos are copied into an ArrayList so the Bundle stores them as a
                    // parcelable list, which onCreate reads back under the same key.
                    arguments =
                        bundleOf(
                            ARGUMENTS_INSPECTION_PHOTOS to ArrayList(photos),
                            ARGUMENTS_INSPECTION_CONTEXT to inspectionContext,
                        )
                }

        fun getTag(): String = TAG
    }
}
