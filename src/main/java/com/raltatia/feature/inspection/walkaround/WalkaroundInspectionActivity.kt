/*
 * Runs the walkaround photo inspection as a stack of fragments in one container, driven by events
 * from several activity-scoped view models. A permissions screen comes first. Once it reports
 * ready, the capture camera opens. A batch of four photos replaces the camera with a grid review,
 * and a single photo pops back to that grid and swaps the photo in. From the grid a photo can open
 * a retake review and then a retake camera, and navigateBack and onBackPressed unwind this stack
 * by back-stack name while showing or hiding the app bar. Submitting from the grid goes through
 * WalkaroundViewModel, whose event returns RESULT_OK and finishes.
 */
package com.raltatia.feature.inspection.walkaround

import alert.TwoButtonBottomSheet
import alert.TwoButtonViewModel
import app.analytics2.InspectionAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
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
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import com.raltatia.feature.inspection.key_return.RequestPhotoPermissionsFragment
import com.raltatia.feature.inspection.model.InspectionModel
import api.keys.AppConfig
import app.crashreport.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import ext.hide
import ext.makeVisible
import app.ext.observeEventValue as observeAction
import ext.observeValue
import app.ext.observeEventValue
import app.ext.putParcelableExtra as put
import app.ext.topBackStackEntry
import ext.show
import app.ext.showDialogIfNotShown
import app.ext.topBackStackEntry
import javax.inject.Inject
import location.LocationTracker
import inspection.photos.PhotoPermissionsFragment
import capture.PhotoRetakeReviewFragment
import capture.PhotoRetakeViewModel
import inspection.camera.ui.InspectionCameraFragment
import inspection.camera.ui.InspectionPhotosViewModel

/**
 * This Activity houses all the views within the walkaround flow
 */
@AndroidEntryPoint
class WalkaroundInspectionActivity : Hilt_WalkaroundInspectionActivity(
    R.layout.activity_generic_fragment_container_with_toolbar
) {

    companion object {
        /**
         * Builds the launch intent; onCreate reads the same two keys back and finishes at once if
         * either is missing, so both extras must be set here.
         */
        fun createIntent(
            context: Context,
            inspectionTransitionType: InspectionTrigger.WalkaroundInspection
        ): Intent {
            return Intent(context, WalkaroundInspectionActivity::class.java)
                .apply {
                    putExtra("com.raltatia.extra.EXTRA_INSPECTION_MODEL", inspectionTransitionType.inspectionModel)
                    put("com.raltatia.extra.INSPECTION_TYPE", inspectionTransitionType.inspectionType)
                }
        }
    }

    /**
     * Assigned in onCreate only after both intent extras are present; observeViewModels runs after
     * that assignment, so every observer below can read it.
     */
    private lateinit var viewModel: WalkaroundViewModel

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    @Inject
    lateinit var instrumentation: InspectionAnalytics

    @Inject
    lateinit var locationProvider: LocationTracker

    @Inject
    lateinit var delegate: BaseActivityDelegate

    /**
     * These are scoped to the activity, so any fragment that asks for the same activity-level view
     * models shares the state and events observed in observeViewModels.
     */
    private val photoCaptureViewModel by viewModels<InspectionPhotoCaptureViewModel>()

    /**
     * Built through a custom factory that receives the activity itself.
     */
    private val photoSelectionViewModel by viewModels<InspectionPhotosViewModel> {
        InspectionPhotosViewModel.ViewModelFactory(this)
    }

    private val captureStateViewModel by viewModels<PhotoRetakeViewModel>()
    private val alertViewModel by viewModels<TwoButtonViewModel>()
    private val permissionsViewModel by viewModels<PhotoPermissionsViewModel>()

    /**
     * Pushes the capture camera in retake mode for the direction of the photo being retaken, under
     * the capture class tag that navigateBack and onBackPressed test for.
     */
    private fun showRetakeCamera(photo: InspectionCameraPhoto) {
        val config = CameraConfig(
            cameraType = CameraType.RETAKE_WALKAROUND,
            walkaroundDirection = photo.inspectionCameraDirection
        )
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.container, InspectionPhotoCaptureFragment.newInstance(config))
                addToBackStack(InspectionPhotoCaptureFragment.classTag)
                commit()
            }
    }

    /**
     * Starts the first capture pass at the right-front direction. It uses the same back-stack name
     * as the retake camera, so back handling treats both alike and only confirmDeletePhoto tells
     * them apart by camera type.
     */
    private fun showWalkaroundCamera() {
        val config = CameraConfig(
            cameraType = CameraType.WALK_AROUND,
            walkaroundDirection = InspectionCameraDirection.WALKAROUND_RIGHT_FRONT
        )
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.container, InspectionPhotoCaptureFragment.newInstance(config))
                addToBackStack(InspectionPhotoCaptureFragment.classTag)
                commit()
            }
    }

    /**
     * Pops one screen, or two when leaving a retake camera opened from a retake review.
     * popBackStack with a name and flag 0 keeps the named entry and removes everything above it,
     * while null removes only the top entry. Example: in the stack grid, retake review, capture
     * the count is 3, so the entry at index 1 is the retake review, and popping to the grid name
     * removes both upper entries.
     */
    private fun navigateBack() {
        val topEntry = supportFragmentManager.topBackStackEntry()
        // With no back-stack entries, only the permissions fragment remains, since it was added
        // without one, and back falls through to the default activity handling.
        if (topEntry == null) {
            super.onBackPressed()
            return
        }
        val currentTag = topEntry.name
        val nextTag = when {
            currentTag == InspectionPhotoCaptureFragment.classTag -> {
                val secondTag = if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.getBackStackEntryAt(
                        supportFragmentManager.backStackEntryCount - 2
                    ).name
                } else {
                    null
                }
                // Before leaving the camera the system UI flag is set to false and the app bar
                // hidden; only the nested-review case below shows the bar again.
                InspectionPhotoCaptureFragment.setSystemUiVisibility(this, false)
                findViewById<View>(R.id.toolbar_appbar)!!.hide()
                // If we're going back to a nested review screen, pop to the photo grid view and its app bar
                when (secondTag) {
                    PhotoRetakeReviewFragment.TAG -> {
                        findViewById<View>(R.id.toolbar_appbar)!!.show()
                        InspectionCameraFragment::class.java.name
                    }
                    else -> null
                }
            }
            currentTag == PhotoRetakeReviewFragment.TAG -> {
                // Back to the photo grid, whose title and back button the app bar holds.
                InspectionPhotoCaptureFragment.setSystemUiVisibility(this, false)
                findViewById<View>(R.id.toolbar_appbar)!!.show()
                null
            }
            else -> null
        }
        // A null nextTag pops only the top entry; otherwise the pop stops at the grid entry and
        // keeps it.
        supportFragmentManager.popBackStack(nextTag, 0)
    }

    /**
     * Only the two retake camera types ask first, through a bottom sheet under a fixed tag; its
     * confirmation arrives as alertViewModel.positiveEvents, which calls navigateBack. Any other
     * type, or no value yet, navigates back directly.
     */
    private fun confirmDeletePhoto() {
        when (photoCaptureViewModel.cameraType.value) {
            CameraType.RETAKE_WALKAROUND,
            CameraType.RETAKE_DAMAGE_OR_FUEL -> {
                TwoButtonBottomSheet
                    .newInstance(
                        titleId = R.string.delete_confirmation_title,
                        msgId = R.string.delete_image_body,
                        positiveButtonId = R.string.delete_confirmation_positive_button,
                        negativeButtonId = R.string.delete_confirmation_negative_button
                    )
                    .showDialogIfNotShown(supportFragmentManager, tag = "delete image")
            }
            else -> navigateBack()
        }
    }

    /**
     * Render the grid review screen
     */
    private fun showPhotoReview(photos: List<InspectionCameraPhoto>) {
        // In the first pass the capture camera is the only back-stack entry, so onBackPressed
        // reaches navigateBack, which hides the app bar and pops it. The grid transaction below is
        // committed after that pop is queued.
        onBackPressed()
        // photoCount holds a string resource id rather than a number; its observer passes the id
        // to setText.
        viewModel.photoCount.value = R.string.title_review_photos
        findViewById<ImageView>(R.id.nav_button_back)!!.makeVisible()
        // Leaving the camera above hid the app bar that holds this title and back button.
        findViewById<View>(R.id.toolbar_appbar)!!.show()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.container,
                InspectionCameraFragment.newInstance(
                    photos,
                    viewModel.inspectionModel.inspectionContext
                ),
                InspectionCameraFragment::class.java.name
            )
            // The grid's class name is both its fragment tag and its back-stack name, the entry
            // that showSinglePhotoReview and navigateBack pop back to; onBackPressed ignores back
            // while it is on top.
            addToBackStack(InspectionCameraFragment::class.java.name)
            commit()
        }
    }

    /**
     * Popping to the grid name with flag 0 keeps the grid and removes the retake review and camera
     * above it; replacePhoto then swaps this one photo into the grid's selection.
     */
    private fun showSinglePhotoReview(photo: InspectionCameraPhoto) {
        InspectionPhotoCaptureFragment.setSystemUiVisibility(this, false)
        findViewById<View>(R.id.toolbar_appbar)!!.show()
        supportFragmentManager.popBackStack(InspectionCameraFragment::class.java.name, 0)
        photoSelectionViewModel.replacePhoto(photo)
    }

    /**
     * The title starts as the inspection type's name, and showPhotoReview later replaces it with
     * the review title.
     */
    private fun setupToolbar(type: InspectionType) {
        viewModel.photoCount.value = type.nameId
        findViewById<TextView>(R.id.toolbar_title)!!.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

        findViewById<ImageView>(R.id.nav_button_back)!!.apply {
            setImageResource(R.drawable.ic_arrow_back_white)
            setOnClickListener { onBackPressed() }
        }
        findViewById<View>(R.id.toolbar_appbar)!!.setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.slate, null)
        )
    }

    private fun observeViewModels() {
        // On a ready event it opens the first capture pass, requests a location fix, sets the
        // system UI flag to true and shows the app bar.
        permissionsViewModel.readyEvents.observeAction(this) {
            showWalkaroundCamera()
            locationProvider.requestLocation()
            InspectionPhotoCaptureFragment.setSystemUiVisibility(this, true)
            findViewById<View>(R.id.toolbar_appbar)!!.show()
        }

        photoCaptureViewModel.navigation.observeAction(this) { confirmDeletePhoto() }
        // Only two batch sizes are handled: one photo replaces a single grid photo, and four open
        // the grid. Any other count is reported to the crash reporter and the activity finishes
        // without setting a result here.
        photoCaptureViewModel.photos.observeEventValue(this) { photos ->
            when (photos.size) {
                1 -> showSinglePhotoReview(photos.first())
                4 -> showPhotoReview(photos)
                else -> {
                    CrashReporter.logException(Exception("Wrong size input for captured photos"))
                    finish()
                }
            }
        }

        // Submission is handed to WalkaroundViewModel; the activity finishes only when that view
        // model's events fire below.
        photoSelectionViewModel.finishEventsLive.observeValue(this) {
            viewModel.submitPhotos(it)
        }

        photoSelectionViewModel.retakeEventsLive.observeValue(this) {
            InspectionPhotoCaptureFragment.setSystemUiVisibility(this, true)
            findViewById<View>(R.id.toolbar_appbar)!!.show()
            supportFragmentManager.beginTransaction().apply {
                // PhotoRetakeReviewFragment.TAG is used both as the fragment tag and as the
                // back-stack name. navigateBack depends on the back-stack name to detect a nested
                // review.
                replace(R.id.container, PhotoRetakeReviewFragment.newInstance(it), PhotoRetakeReviewFragment.TAG)
                addToBackStack(PhotoRetakeReviewFragment.TAG)
                commit()
            }
        }

        // Backs out through onBackPressed, so the same back-stack rules apply as for the system
        // back key.
        captureStateViewModel.retakeEvents.observeAction(this) {
            onBackPressed()
        }

        // Opens the retake camera for the given photo, pushed above whatever is currently on top.
        captureStateViewModel.photoEvents.observeEventValue(this) {
            showRetakeCamera(it)
        }

        alertViewModel.positiveEvents.observeValue(this) {
            navigateBack()
        }

        // The result extra always names the walkaround type, whatever type the intent carried.
        viewModel.events.observeAction(this) {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    put("com.raltatia.extra.EXTRA_INSPECTION_TYPE", InspectionType.WALKAROUND)
                }
            )
            finish()
        }

        viewModel.photoCount.observe(this) { count ->
            findViewById<TextView>(R.id.toolbar_title)!!.setText(count)
        }
    }

    /**
     * Back is handled by back-stack count and top entry name. With more than one entry, the
     * capture camera goes through confirmDeletePhoto and the grid ignores back. With one entry,
     * only the grid ignores it, and with none navigateBack falls through to default handling.
     * Example: a stack holding just the grid has count 1 and the grid on top, so nothing happens,
     * and the toolbar arrow does nothing there either.
     */
    override fun onBackPressed() {
        val backStackSize = supportFragmentManager.backStackEntryCount
        if (backStackSize > 1) {
            val tag = supportFragmentManager.topBackStackEntry()?.name
            if (tag == InspectionPhotoCaptureFragment.classTag) {
                confirmDeletePhoto()
            } else if (tag != InspectionCameraFragment::class.java.name) {
                navigateBack()
            }
        } else if (backStackSize == 1) {
            val tag = supportFragmentManager.topBackStackEntry()?.name
            if (tag != InspectionCameraFragment::class.java.name) {
                navigateBack()
            }
        } else {
            navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inspectionModel =
            intent.getParcelableExtra<InspectionModel>("com.raltatia.extra.EXTRA_INSPECTION_MODEL")
        val inspectionType =
            intent.getParcelableExtra<InspectionType>("com.raltatia.extra.INSPECTION_TYPE")

        // A missing extra ends the activity before any view model, toolbar or observer is set up.
        if (inspectionModel == null || inspectionType == null) {
            return finish()
        }
        viewModel = ViewModelProvider(
            this,
            WalkaroundViewModel.Factory(
                inspectionModel,
                inspectionType,
                tripInspectionManager,
                instrumentation,
                locationProvider,
                configs
            )
        ).get(WalkaroundViewModel::class.java)

        setupToolbar(inspectionType)
        // Added only on a fresh start and without a back-stack entry, so it stays beneath every
        // pushed screen; after recreation the fragment manager restores the existing stack
        // instead.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.container,
                    PhotoPermissionsFragment.newInstance(),
                    PhotoPermissionsFragment.getTag()
                )
                .commit()
        }
        observeViewModels()
        RequestPhotoPermissionsFragment.newInstance(supportFragmentManager)
        instrumentation.trackInspectionStepStarted(
            inspectionModel,
            inspectionType
        )

        lifecycle.addObserver(delegate)
    }
}
