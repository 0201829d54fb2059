/*
 * Runs an interior photo inspection in one activity that swaps fragments in a single container and
 * reacts to events from six activity-scoped view models. Control moves from the permissions screen
 * to a two-photo interior camera and then to a review screen. From the review screen, a single
 * photo can be retaken through a retake review and a retake camera before the photos are
 * submitted. Back presses, toolbar visibility and system UI mode are kept in step with the
 * fragment back stack by hand, so each navigation step adjusts them before it pushes or pops. The
 * activity finishes with RESULT_OK when the interior view model signals done.
 */
package com.raltatia.feature.inspection.interior

import app.analytics2.InspectionAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import app.inspection.capture.InspectionPhotoCaptureFragment
import com.raltatia.android.R
import com.raltatia.core.activity.BaseActivityDelegate
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.CameraType
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import com.raltatia.feature.inspection.interior.photo_review.InteriorPhotoReviewViewModel
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import com.raltatia.feature.inspection.key_return.RequestPhotoPermissionsFragment
import com.raltatia.feature.inspection.model.InspectionModel
import api.keys.AppConfig
import app.crashreport.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.GenericFragmentContainerBinding
import ext.hide
import ext.invisible
import app.ext.observeEvent
import app.ext.observeEventValue as observeNonNull
import app.ext.putParcelableExtra
import ext.show
import app.ext.showDialogIfNotShown as showIfNotShown
import app.ext.topBackStackEntry
import javax.inject.Inject
import kotlin.collections.first
import location.LocationTracker
import inspection.photos.PhotoPermissionsFragment
import capture.PhotoRetakeReviewFragment
import capture.PhotoRetakeViewModel
import app.inspection3.InspectionPhotoReviewFragment
import alert.TwoButtonBottomSheet
import alert.TwoButtonViewModel

@AndroidEntryPoint
class InteriorPhotoInspectionActivity : HiltInteriorInspectionActivity() {

    /**
     * Inflated in onCreate. Its container holds every screen, and its toolbar is shown or hidden
     * at each navigation step.
     */
    private lateinit var binding: GenericFragmentContainerBinding

    @Inject
    lateinit var analyticsTracker: AppConfig

    @Inject
    lateinit var inspectionNavigator: InspectionRepository

    /**
     * Tracks the start on every onCreate that passes the extras check, so a recreated activity
     * tracks it again.
     */
    @Inject
    lateinit var instrumentation: InspectionAnalytics

    /**
     * Asked for a location each time the permissions screen reports ready.
     */
    @Inject
    lateinit var locationProvider: LocationTracker

    /**
     * Registered as a lifecycle observer at the end of onCreate, so it sees this activity's
     * lifecycle from then on.
     */
    @Inject
    lateinit var delegate: BaseActivityDelegate

    /**
     * Each of these view models is scoped to the activity through viewModels(), so it survives
     * configuration changes. This one holds the inspection, the toolbar title and the done event.
     */
    private val interiorViewModel: InteriorPhotoInspectionViewModel by viewModels()
    private val captureViewModel: InspectionPhotoCaptureViewModel by viewModels()
    private val photoEventsViewModel: PhotoRetakeViewModel by viewModels()
    private val deleteViewModel: TwoButtonViewModel by viewModels()
    private val permissionsViewModel: PhotoPermissionsViewModel by viewModels()
    private val reviewViewModel: InteriorPhotoReviewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GenericFragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val inspectionModel = intent.getParcelableExtra<InspectionModel.TripInspection>(
            "com.raltatia.extra.EXTRA_INSPECTION_MODEL"
        )
        val inspectionType = intent.getParcelableExtra<InspectionType>(
            "com.raltatia.extra.INSPECTION_TYPE"
        )
        // Both extras are required and are written by createIntent. If either is missing, the
        // activity closes, and the return keeps the observers and the tracking from running.
        if (inspectionModel == null || inspectionType == null) {
            finish()
            return
        }

        interiorViewModel.setInspection(inspectionModel, inspectionType)
        setupToolbar(inspectionType)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragments. The permissions screen is added without a back stack entry, so it
        // stays as the base screen and is not counted in backStackEntryCount.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.container,
                PhotoPermissionsFragment.newInstance(),
                PhotoPermissionsFragment.getTag()
            ).commit()
        }
        observeViewModels()

        RequestPhotoPermissionsFragment.newInstance(supportFragmentManager)
        instrumentation.trackInspectionStarted(inspectionModel)

        lifecycle.addObserver(delegate)
    }

    /**
     * Pushes the first camera, limited to two photos and starting at the front interior view,
     * under the capture tag that the back handling checks for. If it captures exactly two photos,
     * the photos observer opens the review screen.
     */
    private fun openInteriorCamera() {
        val cameraConfig = CameraConfig(
            CameraType.INTERIOR,
            maxNumberOfPhotos = 2,
            walkaroundDirection = InspectionCameraDirection.INTERIOR_FRONT
        )

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, InspectionPhotoCaptureFragment.newInstance(cameraConfig))
            .addToBackStack(InspectionPhotoCaptureFragment.classTag)
            .commit()
    }

    /**
     * Pushes a retake camera for the direction of the photo being replaced, under the same tag as
     * the first camera. Because its type is a retake type, confirmDeletePhoto asks before leaving
     * it. If it captures exactly one photo, the photos observer calls sendRetakenPhoto.
     */
    private fun openRetakeCamera(photo: InspectionCameraPhoto) {
        val cameraConfig = CameraConfig(
            CameraType.RETAKE_INTERIOR,
            walkaroundDirection = photo.inspectionCameraDirection
        )

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, InspectionPhotoCaptureFragment.newInstance(cameraConfig))
            .addToBackStack(InspectionPhotoCaptureFragment.classTag)
            .commit()
    }

    /**
     * Picks a back action from the top back stack entry. With more than one entry, a camera on top
     * asks for confirmation and the review screen ignores the press. With exactly one entry, only
     * the review screen ignores it, so the first camera pops without asking. With no entries,
     * handleBackNavigation falls back to the default activity behaviour.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            when (supportFragmentManager.topBackStackEntry()?.name) {
                InspectionPhotoCaptureFragment.classTag -> {
                    confirmDeletePhoto()
                }

                InspectionPhotoReviewFragment.tag -> {
                }

                else -> handleBackNavigation()
            }
        } else if (supportFragmentManager.backStackEntryCount == 1) {
            when (supportFragmentManager.topBackStackEntry()?.name) {
                InspectionPhotoReviewFragment.tag -> {
                }

                else -> handleBackNavigation()
            }
        } else {
            handleBackNavigation()
        }
    }

    /**
     * Sets the system UI mode and the toolbar for the screen that will appear, then pops the back
     * stack. When there is no back stack entry, it defers to the default back handling instead.
     */
    private fun handleBackNavigation() {
        val topBackStackEntry = supportFragmentManager.topBackStackEntry()
        if (topBackStackEntry != null) {
            var fragmentTag: String? = null
            // When going back from capture screen, update toolbar at animation start
            when (topBackStackEntry.name) {
                InspectionPhotoCaptureFragment.classTag -> {
                    // Need to check back stack count of 2 prior to popping fragment
                    val updatedBackStackTag = if (supportFragmentManager.backStackEntryCount > 1) {
                        // The entry just below the camera decides where the pop lands. For
                        // example, the stack [review, retake review, retake camera] has a count of
                        // 3, so index 1 is the retake review, and fragmentTag becomes the review
                        // tag. When the first camera is alone on the stack, there is no entry
                        // below it, so only the camera is popped and the toolbar stays hidden.
                        val updatedBackStackCount = supportFragmentManager.backStackEntryCount - 2
                        supportFragmentManager.getBackStackEntryAt(updatedBackStackCount)
                    } else {
                        null
                    }
                    InspectionPhotoCaptureFragment.setSystemUiVisibility(this, false)
                    binding.toolbar.root.hide()
                    fragmentTag = when (updatedBackStackTag?.name) {
                        PhotoRetakeReviewFragment.TAG -> {
                            binding.toolbar.root.show()
                            InspectionPhotoReviewFragment.tag
                        }

                        else -> {
                            null
                        }
                    }
                }

                // Back to the photo review, whose title the toolbar holds.
                PhotoRetakeReviewFragment.TAG -> {
                    InspectionPhotoCaptureFragment.setSystemUiVisibility(this, false)
                    binding.toolbar.root.show()
                }
            }
            // A null tag with flags 0 pops only the top entry. A named tag with flags 0 pops every
            // entry above that entry and keeps the named entry itself.
            supportFragmentManager.popBackStack(fragmentTag, 0)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only retake cameras ask before leaving, through a bottom sheet whose positive event reaches
     * handleBackNavigation via deleteViewModel. Every other camera type goes back directly. This
     * method is called both from onBackPressed and from the capture view model's navigation event.
     */
    private fun confirmDeletePhoto() {
        val fragmentTag = "delete image"
        val cameraType = captureViewModel.cameraType.value
        if (cameraType == CameraType.RETAKE_WALKAROUND ||
            cameraType == CameraType.RETAKE_DAMAGE_OR_FUEL ||
            cameraType == CameraType.RETAKE_INTERIOR
        ) {
            TwoButtonBottomSheet.newInstance(
                R.string.delete_confirmation_title,
                R.string.delete_image_body,
                R.string.delete_confirmation_positive_button,
                R.string.delete_confirmation_negative_button
            ).showIfNotShown(supportFragmentManager, fragmentTag)
        } else {
            handleBackNavigation()
        }
    }

    /**
     * Expects the first camera to be the only back stack entry. The opening onBackPressed
     * therefore pops that camera through handleBackNavigation, which hides the toolbar. The method
     * then sets the review title, hides the back button and shows the toolbar again. Finally, it
     * pushes the review screen, which becomes the single entry where back presses do nothing.
     */
    private fun showReviewPhotos(
        photos: List<InspectionCameraPhoto>
    ) {
        onBackPressed()
        interiorViewModel.title.value = R.string.title_review_photos
        binding.toolbar.navButtonBack.invisible()
        // Leaving the camera above hid the toolbar that holds this title.
        binding.toolbar.root.show()

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                InspectionPhotoReviewFragment
                    .newInstance(photos, interiorViewModel.inspectionModel.inspectionContext),
                InspectionPhotoReviewFragment.tag
            )
            .addToBackStack(InspectionPhotoReviewFragment.tag)
            .commit()
    }

    /**
     * On entry the stack is [review, retake review, retake camera]. Popping to the review tag
     * removes the top two entries and keeps the review screen, and the review view model then
     * swaps in the new photo.
     */
    private fun sendRetakenPhoto(photo: InspectionCameraPhoto) {
        InspectionPhotoCaptureFragment.setSystemUiVisibility(this, false)
        binding.toolbar.root.show()
        supportFragmentManager.popBackStack(InspectionPhotoReviewFragment.tag, 0)
        reviewViewModel.replacePhoto(photo)
    }

    /**
     * The title starts as the inspection type's name and changes to the review title in
     * showReviewPhotos. The toolbar back button calls onBackPressed, so it follows the same rules
     * as the system back key.
     */
    private fun setupToolbar(inspectionType: InspectionType) {
        interiorViewModel.title.value = inspectionType.nameId

        binding.toolbar.txtToolbarTitle.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
        binding.toolbar.navButtonBack.setImageResource(R.drawable.ic_arrow_back_white)
        binding.toolbar.navButtonBack.setOnClickListener {
            onBackPressed()
        }
        binding.toolbar.root.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.slate, null))
    }

    private fun observeViewModels() {
        // Once permissions are ready, opens the first camera, requests a location, switches to the
        // camera's system UI mode and shows the toolbar.
        permissionsViewModel.readyEvents.observeEvent(this) {
            openInteriorCamera()
            locationProvider.requestLocation()
            InspectionPhotoCaptureFragment.setSystemUiVisibility(this, true)
            binding.toolbar.root.show()
        }

        captureViewModel.navigation.observeEvent(this) {
            confirmDeletePhoto()
        }

        // The photo count shows which camera produced the photos: one comes from a retake camera,
        // two from the first interior camera. Any other count is logged, and the activity finishes
        // without setting a result.
        captureViewModel.photos.observeNonNull(this) { photos ->
            when (photos.size) {
                1 -> {
                    sendRetakenPhoto(photos.first())
                }

                2 -> {
                    showReviewPhotos(photos)
                }

                else -> {
                    CrashReporter.logException(Exception("Wrong size input for captured photos"))
                    finish()
                }
            }
        }

        reviewViewModel.submitEvents.observeNonNull(this) { photos ->
            interiorViewModel.submitPhotos(photos)
        }

        // Pushes the retake review above the review screen. handleBackNavigation checks its tag
        // both when it is the top entry and when it sits directly below a retake camera.
        reviewViewModel.retakeEvents.observeNonNull(this) { photo ->
            // Update system UI and toolbar before fragment animation begins
            InspectionPhotoCaptureFragment.setSystemUiVisibility(this, true)
            binding.toolbar.root.show()
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    PhotoRetakeReviewFragment.newInstance(photo),
                    PhotoRetakeReviewFragment.TAG
                )
                .addToBackStack(PhotoRetakeReviewFragment.TAG)
                .commit()
        }

        // With the retake review on top, this back press pops only that entry and returns to the
        // review screen.
        photoEventsViewModel.retakeEvents.observeEvent(this) {
            onBackPressed()
        }

        // Pushes the retake camera above the retake review, which is the layout
        // handleBackNavigation and sendRetakenPhoto expect.
        photoEventsViewModel.photoEvents.observeNonNull(this) {
            openRetakeCamera(it)
        }

        // Confirming the delete sheet leaves the retake camera by the same path as a plain back
        // press.
        deleteViewModel.positiveEvents.observeNonNull(this) {
            handleBackNavigation()
        }

        // The result carries the interior photo type under its own key, which differs from the key
        // createIntent uses.
        interiorViewModel.done.observeEvent(this) {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putParcelableExtra("com.raltatia.extra.EXTRA_INSPECTION_TYPE", InspectionType.INTERIOR_PHOTO)
                }
            )
            finish()
        }

        interiorViewModel.title.observe(this) {
            binding.toolbar.txtToolbarTitle.setText(it)
        }
    }

    companion object {
        /**
         * Writes the two extras that onCreate reads, under the keys it reads them by. If either
         * value is missing, the activity finishes as soon as it is created.
         */
        fun createIntent(
            context: Context,
            transitionType: InspectionTrigger.InteriorInspection
        ) = Intent(context, InteriorPhotoInspectionActivity::class.java).apply {
            putParcelableExtra(
                "com.raltatia.extra.INSPECTION_TYPE",
                transitionType.inspectionType
            )
            putParcelableExtra(
                "com.raltatia.extra.EXTRA_INSPECTION_MODEL",
                transitionType.inspectionModel
            )
        }
    }
}
