/*
 * Runs a damage or safety inspection inside one fragment container, swapping between a question
 * screen, a report list, a camera and a photo review screen. onCreate reads the inspection type
 * and model from saved state or the launching intent, maps them to a damage type and asks the
 * inspection view model for a first state. Each state change then comes back as a transition event
 * that initViews routes to a show method. The other view models, shared with the fragments at
 * activity scope, report user actions as events that are forwarded to the inspection view model,
 * so every step of the flow passes through it. Fragments are created once, cached in nullable
 * fields and reused on later visits.
 */
package com.raltatia.feature.inspection.damage.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.raltatia.activity.TrackedActivity
import com.raltatia.android.R
import com.raltatia.core.activity.BaseActivityDelegate
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import com.raltatia.feature.inspection.damage.model.InspectionDamageInformation
import com.raltatia.feature.inspection.damage.model.InspectionDamageType
import com.raltatia.feature.inspection.damage.model.InspectionDamageUiState
import com.raltatia.feature.inspection.damage.model.InspectionDamageUiTransitionDataModel
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ClickableDialogFragment
import com.raltatia.widget.ClickableDialogFragmentConfig

import com.google.android.material.R.id

import app.analytics2.InspectionAnalytics
import alert.TwoButtonBottomSheet
import alert.TwoButtonViewModel
import app.inspection.capture.InspectionPhotoCaptureFragment
import app.common.CoroutineDispatchers
import api.keys.AppConfig
import inspection.damage.DamageReportingIncentiveViewModel
import inspection.damage.InspectionDamageReportViewModel
import inspection.damage.InspectionDamageViewModel
import app.di.GAViewModelFactory
import viewmodel.ClickableDialogViewModel
import ext.hide
import app.ext.observeEventValue as observeEvent
import app.ext.observeEvent as observeSignal
import extensions.openHelpCenter
import app.ext.putParcelableExtra as putParcelable
import app.ext.requestLocationPermission
import ext.show
import app.ext.showDialogIfNotShown
import app.ext.showLocationPermissionDialog
import inspection.damage.question.TripInspectionDamageFragment
import inspection.damage.question.DamageQuestionFragment as TripInspectionDamageQuestionFragment
import location.LocationTracker
import capture.PhotoRetakeReviewFragment
import capture.PhotoRetakeViewModel

import javax.inject.Inject

/**
 * Returns RESULT_OK with the inspection type when the flow reaches Done, and RESULT_CANCELED for
 * any transition not matched in initViews.
 */
class DamageInspectionActivity :
        HiltDamageInspectionActivityBase(R.layout.activity_generic_fragment_container_with_toolbar) {

    companion object {
        /**
         * Writes the model under a literal key and the type under the class-scoped key. onCreate
         * reads both back and finishes at once if either is missing.
         */
        fun createIntent(
                context: Context,
                inspectionTransitionType: InspectionTrigger.Damage
        ): Intent {
            return Intent(context, DamageInspectionActivity::class.java).apply {
                putExtra("com.raltatia.extra.EXTRA_INSPECTION_MODEL", inspectionTransitionType.inspectionModel)
                putParcelable(
                        EXTRA_DAMAGE_INSPECTION_TYPE,
                        inspectionTransitionType.inspectionType
                )
            }
        }

        /**
         * Writes the same two extras as createIntent, taken from an InteriorIssue trigger, so the
         * activity cannot tell which builder produced its intent.
         */
        fun createSecondaryIntent(
                context: Context,
                inspectionTransitionType: InspectionTrigger.InteriorIssue
        ): Intent {
            return Intent(context, DamageInspectionActivity::class.java).apply {
                putExtra("com.raltatia.extra.EXTRA_INSPECTION_MODEL", inspectionTransitionType.inspectionModel)
                putParcelable(
                        EXTRA_DAMAGE_INSPECTION_TYPE,
                        inspectionTransitionType.inspectionType
                )
            }
        }

        /**
         * Prefixing keys and tags with the class name keeps them apart from other entries in the
         * same bundles and fragment manager.
         */
        private val CLASS_NAME = DamageInspectionActivity::class.java.name
        private val BOTTOM_INFORMATION_TAG = "$CLASS_NAME.BOTTOM_INFORMATION_TAG"
        private val EXTRA_DAMAGE_INSPECTION_TYPE = "$CLASS_NAME.EXTRA_DAMAGE_INSPECTION_TYPE"
        private val EXTRA_STATE = "$CLASS_NAME.EXTRA_STATE"

        private val TAG_DELETE_IMAGE = "$CLASS_NAME.TAG_DELETE_IMAGE"
        private val TAG_CONTACT_US = "$CLASS_NAME.TAG_CONTACT_US"
    }

    /**
     * Assigned in onCreate only after both extras are found non-null, so every later reader
     * depends on onCreate having passed that check.
     */
    private lateinit var inspectionType: InspectionType
    private lateinit var inspectionModel: InspectionModel

    /**
     * Built through the injected factory, so it must not be read before injection has filled
     * viewModelFactory.
     */
    private val inspectionViewModel by viewModels<InspectionDamageViewModel> { viewModelFactory }

    private val photoCaptureViewModel by viewModels<InspectionPhotoCaptureViewModel>()
    /**
     * Null until the first capture transition and then reused, which is why showPhotoCapture
     * resets state instead of creating a new instance.
     */
    private var photoCaptureFragment: InspectionPhotoCaptureFragment? = null

    private val reportingIncentiveViewModel by viewModels<DamageReportingIncentiveViewModel>()

    private val contactViewModel by viewModels<ClickableDialogViewModel>()
    private var contactUsDialog: ClickableDialogFragment? = null

    /**
     * Gets a factory built with this activity, unlike the photo and dialog view models, which use
     * the default provider.
     */
    private val damageViewModel by viewModels<InspectionDamageReportViewModel> {
        InspectionDamageReportViewModel.Factory(CoroutineDispatchers(), this)
    }
    private var damageQuestionFragment: TripInspectionDamageQuestionFragment? = null
    private var reportIssuesFragment: TripInspectionDamageFragment? = null

    private val retakeViewModel by viewModels<PhotoRetakeViewModel>()
    private var photoRetakeReviewFragment: PhotoRetakeReviewFragment? = null

    private val deleteConfirmationViewModel by viewModels<TwoButtonViewModel>()

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory
    @Inject
    lateinit var configs: AppConfig
    @Inject
    lateinit var instrumentation: InspectionAnalytics
    @Inject
    lateinit var locationProvider: LocationTracker
    @Inject
    lateinit var delegate: BaseActivityDelegate

    /**
     * The view model passes a support address to the callback. It is used both to build the email
     * intent and as its one-element EXTRA_EMAIL recipient array.
     */
    private fun sendSupportEmail() {
        inspectionViewModel.contactSupport(inspectionModel) {
            val intent = ViewUtil.createEmailIntent(it)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
            startActivity(intent)
        }
    }

    /**
     * On the first call the config goes into the new fragment's arguments. On later calls the
     * fragment already exists, so the config reaches it only through the view model and the title
     * setter below.
     */
    private fun showPhotoCapture(config: CameraConfig) {
        photoCaptureFragment.also { fragment ->
            if (fragment == null) {
                photoCaptureFragment = InspectionPhotoCaptureFragment.newInstance(config)
            } else {
                // A cached fragment is reused for the new config, so the shared view model is
                // reset here instead of building a fresh fragment, and the shutter that
                // showReportIssues turned off is turned on again.
                photoCaptureViewModel.resetForConfig(config)
                fragment.setCameraTitle(config.titleResId)
                InspectionPhotoCaptureFragment.setCaptureEnabled(this, true)
            }
        }

        // Runs in both branches, so a capture or retake transition always brings the camera
        // fragment back into the container.
        photoCaptureFragment?.let { replaceFragment(id.container, it, InspectionPhotoCaptureFragment.TAG) }
    }

    /**
     * The first photo is passed to newInstance. Later photos reach the cached fragment only
     * through retakeViewModel.currentPhoto, which it must observe to refresh.
     */
    private fun showPhotoRetakeReview(photo: InspectionCameraPhoto) {
        photoRetakeReviewFragment.also { fragment ->
            if (fragment == null) {
                photoRetakeReviewFragment = PhotoRetakeReviewFragment.newInstance(photo)
            } else {
                retakeViewModel.currentPhoto.value = photo
            }
        }
        photoRetakeReviewFragment?.let {
            // The non-null assertion requires the layout to contain toolbar_appbar. The toolbar is
            // hidden for full-screen review and shown again by showReportIssues.
            findViewById<View>(R.id.toolbar_appbar)!!.hide()
            replaceFragment(id.container, it, PhotoRetakeReviewFragment.TAG)
            InspectionPhotoCaptureFragment.hideCamera(this)
        }
    }

    /**
     * The dialog is built once and its config never changes. The tag check inside
     * showDialogIfNotShown keeps repeated startTripEvents from stacking copies.
     */
    private fun showContactUsDialog() {
        if (contactUsDialog == null) {
            contactUsDialog = ClickableDialogFragment.newInstance(
                    ClickableDialogFragmentConfig(
                            R.drawable.dialog_error_triangle,
                            R.string.inspection_safety_let_us_help,
                            R.string.inspection_safety_contact_support_below,
                            R.string.inspection_safety_call_us,
                            R.string.feedback_ok
                    )
            )
        }

        contactUsDialog?.showDialogIfNotShown(supportFragmentManager, TAG_CONTACT_US)
    }

    private fun showDamageInformation(information: InspectionDamageInformation) {
        // While an information sheet with this tag is still attached, further informationEvents
        // are dropped rather than queued.
        if (supportFragmentManager.findFragmentByTag(BOTTOM_INFORMATION_TAG) == null) {
            val dialog = TrackedActivity.Builder()
                    .setTitleId(information.titleResId)
                    .setMessageId(information.contentResId)
                    .setOkayId(R.string.ok)
                    .setCloseButtonEnabled(false)
                    .build()

            ViewUtil.showDialogSafely(
                    supportFragmentManager,
                    dialog,
                    BOTTOM_INFORMATION_TAG
            )
        }
    }

    /**
     * Only the first call's type and incentive model are given to the fragment. Later calls reuse
     * that instance, and the type only sets the toolbar title.
     */
    private fun showDamageQuestion(
            type: InspectionDamageType,
            model: DamageReportingIncentiveModel?
    ) {
        if (damageQuestionFragment == null) {
            damageQuestionFragment = TripInspectionDamageQuestionFragment.newInstance(type, model)
        }

        damageQuestionFragment?.let {
            replaceFragment(id.container, it, TripInspectionDamageQuestionFragment.getTag())
            // questionTitleResId is nullable, and when it is null the title keeps whatever text it
            // had before.
            type.questionTitleResId?.let { titleResId -> findViewById<TextView>(R.id.title)?.setText(titleResId) }
        }
    }

    /**
     * The fragment is created with the first type and reused, while the title always follows the
     * type passed in now.
     */
    private fun showReportIssues(type: InspectionDamageType) {
        if (reportIssuesFragment == null) {
            reportIssuesFragment = TripInspectionDamageFragment.newInstance(type)
        }
        reportIssuesFragment?.let {
            replaceFragment(id.container, it, TripInspectionDamageFragment.logTag)
            findViewById<View>(R.id.toolbar_appbar)!!.show()
            // Turns the shutter off while the list is shown. showPhotoCapture turns it back on
            // when it reuses the cached camera fragment.
            InspectionPhotoCaptureFragment.setCaptureEnabled(this, false)
            findViewById<TextView>(R.id.title)?.setText(type.reportIssuesTitleResId)
        }
    }

    /**
     * Each observer either maps one event to one screen or forwards it to the inspection view
     * model, which decides the next transition.
     */
    override fun initViews() {
        // Event wrappers deliver each transition once. onSaveInstanceState still reads the last
        // one through peekContent to save the current state.
        inspectionViewModel.transitions.observeEvent(this) {
            when (it) {

                is InspectionDamageUiTransitionDataModel.Question -> {
                    this.showDamageQuestion(it.inspectionDamageType, it.damageReportingIncentiveModel)
                }

                is InspectionDamageUiTransitionDataModel.Report -> {
                    this.showReportIssues(it.inspectionDamageType)
                }

                is InspectionDamageUiTransitionDataModel.PhotoCapture -> {
                    this.showPhotoCapture(it.cameraConfig)
                }

                is InspectionDamageUiTransitionDataModel.PhotoRetake -> {
                    this.showPhotoCapture(it.cameraConfig)
                }

                is InspectionDamageUiTransitionDataModel.PhotoPreview -> {
                    this.showPhotoRetakeReview(it.photo)
                }

                is InspectionDamageUiTransitionDataModel.Done -> {
                    val resultIntent = Intent()
                    resultIntent.putParcelable("com.raltatia.extra.EXTRA_INSPECTION_TYPE", this.inspectionType)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finishAfterTransition()
                }

                else -> {
                    setResult(Activity.RESULT_CANCELED)
                    finishAfterTransition()
                }
            }
        }

        // Keeps the report view model's pending photos equal to the inspection view model's latest
        // list.
        inspectionViewModel.photos.observe(this) {
            damageViewModel.setPendingPhotos(it)
        }

        // The body text depends on whether the base activity's current fragment is the cached
        // camera fragment. The positive answer arrives through deleteConfirmationViewModel below.
        inspectionViewModel.backEvents.observeSignal(this) {
            TwoButtonBottomSheet.newInstance(
                    R.string.delete_confirmation_title,
                    if (mCurrentFragment == photoCaptureFragment) {
                        R.string.delete_image_body
                    } else {
                        R.string.inspection_delete_photos_and_information
                    },
                    R.string.delete_confirmation_positive_button,
                    R.string.delete_confirmation_negative_button
            ).showDialogIfNotShown(supportFragmentManager, TAG_DELETE_IMAGE)
        }

        inspectionViewModel.startTripEvents.observeSignal(this) {
            this.showContactUsDialog()
        }

        // Request code 100 is the only code that onRequestPermissionsResult handles itself.
        inspectionViewModel.skipEvents.observeSignal(this) {
            this.requestLocationPermission(100)
        }

        inspectionViewModel.cameraDisabledEvents.observeSignal(this) {
            openHelpCenter(configs)
        }

        reportingIncentiveViewModel.urlEvents.observeEvent(this) { url ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        reportingIncentiveViewModel.answerEvents.observeEvent(this) { moveToNext ->
            inspectionViewModel.onSafetyConfirmed(moveToNext)
        }

        reportingIncentiveViewModel.informationEvents.observeEvent(this) { information ->
            this.showDamageInformation(information)
        }

        // Events from the report screen are turned into state changes: an update opens the camera,
        // and a photo opens its preview.
        damageViewModel.updateEvent.observeSignal(this) {
            inspectionViewModel.transitionTo(InspectionDamageUiState.PHOTO_CAPTURE)
        }

        damageViewModel.photoEvent.observeEvent(this) {
            inspectionViewModel.transitionTo(InspectionDamageUiState.PHOTO_PREVIEW, it)
        }

        damageViewModel.selectedReportOption.observe(this) { reportItem ->
            inspectionViewModel.onReportOptionSelected(reportItem)
        }

        // toList copies the report items, so later edits in the report view model do not change
        // what is submitted.
        damageViewModel.dismissEvent.observeSignal(this) {
            inspectionViewModel.submitInspection(
                    inspectionModel,
                    inspectionType,
                    damageViewModel.reportItems.toList()
            )
        }

        // When the camera asks to finish, the flow goes back to the report list.
        photoCaptureViewModel.finishRequest.observeSignal(this) {
            inspectionViewModel.transitionTo(InspectionDamageUiState.REPORT)
        }

        photoCaptureViewModel.lastPhoto.observe(this) {
            inspectionViewModel.onPhotoTaken(it)
        }

        photoCaptureViewModel.photos.observeEvent(this) { nativeCache ->
            inspectionViewModel.onPhotosCaptured(nativeCache)
        }

        photoCaptureViewModel.error.observe(this) { }

        // Hides both the toolbar and the camera while a location fix is requested, the same pair
        // that showPhotoRetakeReview hides.
        photoCaptureViewModel.locationRequest.observeSignal(this) {
            findViewById<View>(R.id.toolbar_appbar)!!.hide()
            locationProvider.requestLocation()
            InspectionPhotoCaptureFragment.hideCamera(this)
        }

        retakeViewModel.photoEvents.observeEvent(this) {
            inspectionViewModel.onPhotoRetake(it)
        }

        // A retake signal makes the inspection view model go to its done step.
        retakeViewModel.retakeEvents.observeSignal(this) {
            inspectionViewModel.showDone()
        }

        // A confirmed delete is passed on as a yes answer for the model's context. The value given
        // to the callback becomes the report view model's inspection type.
        deleteConfirmationViewModel.positiveEvents.observeEvent(this) {
            inspectionViewModel.onQuestionAnswered(true, inspectionModel.inspectionContext) {
                damageViewModel.setInspectionType(it)
            }
        }

        contactViewModel.positiveEvents.observeSignal(this) {
            sendSupportEmail()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With neither an intent nor saved state, no inspection can be restored, so the activity
        // closes.
        if (intent == null && savedInstanceState == null) {
            finish()
            return
        }
        // Saved state is checked first, so values written in onSaveInstanceState win over the
        // launching intent.
        val inspectionType: InspectionType? = savedInstanceState?.getParcelable(EXTRA_DAMAGE_INSPECTION_TYPE)
                ?: intent?.getParcelableExtra(EXTRA_DAMAGE_INSPECTION_TYPE)
        val inspectionModel: InspectionModel? = savedInstanceState?.getParcelable("com.raltatia.extra.EXTRA_INSPECTION_MODEL")
                ?: intent?.getParcelableExtra("com.raltatia.extra.EXTRA_INSPECTION_MODEL")
        if (inspectionModel == null || inspectionType == null) {
            finish()
            return
        }
        // The safe casts turn a missing or wrongly typed extra into null rather than throwing.
        // onSaveInstanceState never writes these two keys, so after recreation they still come
        // from the intent.
        val tripId = (savedInstanceState?.get("EXTRA_TRIP_ID")
                ?: intent?.extras?.get("EXTRA_TRIP_ID")) as? String
        val tripTotalPrice = (savedInstanceState?.get("EXTRA_TRIP_TOTAL_PRICE")
                ?: intent?.extras?.get("EXTRA_TRIP_TOTAL_PRICE")) as? Double

        inspectionViewModel.reportId = tripId
        inspectionViewModel.mileage = tripTotalPrice
        this.inspectionType = inspectionType
        this.inspectionModel = inspectionModel
        inspectionViewModel.inspectionModel = inspectionModel
        // Example: EXTERIOR_DAMAGE with a TripInspection model gives
        // START_TRIP_EXTERIOR_DAMAGE_INSPECTION. SAFETY with context DURING_TRIP gives
        // DURING_TRIP_SAFETY_INSPECTION. Any type not listed falls to POST_TRIP_DAMAGE_INSPECTION.
        val damageInspectionType = when (inspectionType) {
            InspectionType.EXTERIOR_DAMAGE -> if (inspectionModel is InspectionModel.TripInspection) {
                InspectionDamageType.START_TRIP_EXTERIOR_DAMAGE_INSPECTION
            } else {
                InspectionDamageType.CAR_EXTERIOR_DAMAGE_INSPECTION
            }
            InspectionType.INTERIOR_DAMAGE -> if (inspectionModel is InspectionModel.TripInspection) {
                InspectionDamageType.START_TRIP_INTERIOR_DAMAGE_INSPECTION
            } else {
                InspectionDamageType.CAR_INTERIOR_DAMAGE_INSPECTION
            }
            InspectionType.INTERIOR_ISSUES -> InspectionDamageType.CAR_INTERIOR_ISSUE_INSPECTION
            InspectionType.SAFETY -> if (inspectionModel.inspectionContext == InspectionContext.DURING_TRIP) {
                InspectionDamageType.DURING_TRIP_SAFETY_INSPECTION
            } else {
                InspectionDamageType.START_TRIP_SAFETY_INSPECTION
            }
            else -> InspectionDamageType.POST_TRIP_DAMAGE_INSPECTION
        }
        inspectionViewModel.damageType = damageInspectionType

        // The assertion requires backImage in the layout. Its click goes through onBackPressed, so
        // the view model can intercept it as well.
        findViewById<ImageView>(R.id.backImage)!!.apply {
            setImageDrawable(ContextCompat.getDrawable(this@DamageInspectionActivity, R.drawable.ic_arrow_back_black))
            setOnClickListener { onBackPressed() }
        }

        // A restored state wins. Otherwise a DURING_TRIP inspection opens on REPORT and every
        // other context on QUESTION. The first transition is requested only after the type, model
        // and damage type are set.
        val state = savedInstanceState?.getParcelable<InspectionDamageUiState>(EXTRA_STATE)
                ?: if (inspectionModel.inspectionContext == InspectionContext.DURING_TRIP) {
                    InspectionDamageUiState.REPORT
                } else InspectionDamageUiState.QUESTION
        inspectionViewModel.transitionTo(state)
        // Runs on every onCreate that passes the checks, including each recreation.
        instrumentation.trackInspectionStepStarted(inspectionModel, inspectionType)
        lifecycle.addObserver(delegate)
    }

    /**
     * The view model returns true when it has handled the press, for example by emitting a back
     * event for the confirmation sheet. Only false lets the default finish happen.
     */
    override fun onBackPressed() {
        if (!inspectionViewModel.onBackPressed()) super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The value is null when no transition has been emitted yet, and onCreate then falls back
        // to its default first state.
        val state = inspectionViewModel.transitions.value?.peekContent()?.uiState
        // The model is read from the view model, not from the field, so any value the view model
        // now holds is what gets restored.
        outState.putAll(
                bundleOf(
                        EXTRA_STATE to state,
                        "com.raltatia.extra.EXTRA_INSPECTION_MODEL" to inspectionViewModel.inspectionModel,
                        EXTRA_DAMAGE_INSPECTION_TYPE to inspectionType
                )
        )
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Code 100 matches the request sent for skipEvents. All other codes go to the base
        // implementation.
        when (requestCode) {
            100 -> {
                // The grant result is looked up by the fine location permission's position in the
                // returned array. If that permission is absent, nothing happens.
                permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION).takeIf { it != -1 }
                        ?.let { permissionIndex ->
                            when (grantResults[permissionIndex]) {
                                PackageManager.PERMISSION_GRANTED -> {
                                    locationProvider.requestLocation()
                                }
                                else -> {
                                    // check if shouldShowRequestPermissionRationale is false - this
                                    // means that user don't want to grant for it anymore
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                                    this,
                                                    Manifest.permission.ACCESS_FINE_LOCATION
                                            )
                                    ) {
                                        showLocationPermissionDialog()
                                    }
                                }
                            }
                        }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
