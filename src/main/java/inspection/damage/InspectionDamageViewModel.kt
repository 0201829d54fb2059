/*
 * Holds the state of a damage, cleanliness or safety report flow and publishes screen changes as
 * one-shot events on transitions, plus separate back, start-trip, skip and camera-disabled events.
 * transitionTo maps a requested state to an event, and the camera path runs openCamera, then
 * onPhotoTaken per shot, then onPhotosCaptured to publish the photo list. Photos, comments keyed
 * by option, the odor and safety flags and the last known location build up over the flow.
 * submitInspection then turns them into a report, which submitReport sends through the repository
 * before the flow moves to DONE.
 */
package inspection.damage

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import api.keys.AppConfig
import app.analytics2.InspectionAnalytics
import app.common.Event
import app.crashreport.CrashReporter
import app.ext.postEvent as call
import app.ext.postEvent
import app.ext.toWaypoint
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionSource
import com.raltatia.api_getaround.model.InteriorIssues
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.CameraType
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.model.InspectionDamageType
import com.raltatia.feature.inspection.damage.model.InspectionDamageUiState
import com.raltatia.feature.inspection.damage.model.InspectionDamageUiTransitionDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionType
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import com.raltatia.feature.inspection.model.InspectionModel
import logging.AppLogger
import java.io.File
import location.LocationTracker
import rebooking.analytics.RebookingAnalyticsTracker
import rebooking.analytics.SelfRebookingAnalyticsData
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

/**
 * ViewModel to maintain state of the current damage flow
 */
class InspectionDamageViewModel @javax.inject.Inject constructor(
    private val inspectionManager: InspectionRepository,
    private val launchDarklyManager: LaunchDarklyManager,
    private val customerSupportManager: CustomerSupportManager,
    private val configs: AppConfig,
    private val instrumentation: InspectionAnalytics,
    private val locationProvider: LocationTracker,
    private val selfRebookingAnalyticsManager: RebookingAnalyticsTracker
) : ViewModel() {

    /**
     * Updated by the location listener on each fix; photos and comments fall back to a default
     * waypoint while this is still null.
     */
    var lastWaypoint = null as Waypoint?

    private val pendingPhotos = ArrayList<PendingInspectionPhoto>()
    /**
     * Keyed by report option type name, so each option holds at most one comment and a new one
     * replaces the old.
     */
    private val comments = HashMap<String, InspectionComment>()
    /**
     * Set by openCamera even when the camera is not opened; onPhotoTaken and onPhotosCaptured read
     * it to decide whether a result is a retake or a new damage photo.
     */
    private var cameraConfig = null as CameraConfig?
    private var startTripSafetyFlag = null as Boolean?
    private var odor = null as Boolean?
    private var tempPhotoFile: File? = null
    /**
     * The photo being replaced, matched later by file name; it is only set when null, so the first
     * photo chosen stays the target until onPhotosCaptured clears it.
     */
    private var retakePhoto: InspectionCameraPhoto? = null
    /**
     * Must be assigned before showQuestion runs, or reading it throws.
     */
    lateinit var inspectionModel: InspectionModel
    var damageType: InspectionDamageType? = null
    var mileage: Double? = null
    var reportId: String? = null

    /**
     * The latest event here also stands as the current screen: onQuestionAnswered, onBackPressed
     * and photos read it with peekContent, which leaves the event unconsumed.
     */
    private val transitionLiveData: MutableLiveData<Event<InspectionDamageUiTransitionDataModel>> = MutableLiveData()
    val transitions: LiveData<Event<InspectionDamageUiTransitionDataModel>> get() = transitionLiveData

    private val mutableBackEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
    val backEvents: LiveData<Event<Unit>> get() = mutableBackEvents

    private val mutableStartTripEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
    val startTripEvents: LiveData<Event<Unit>> get() = mutableStartTripEvents

    private val mutablePhotos: MutableLiveData<List<PendingInspectionPhoto>> = MutableLiveData()

    // Any change of the photo list outside of the report or question step goes back to the report
    val photos: LiveData<List<PendingInspectionPhoto>> = mutablePhotos.map {
        // The mapping runs only while photos is observed, so a photo change sends the flow back to
        // the report only for an active observer.
        val transition = transitions.value?.peekContent()
        when (transition) {
            is InspectionDamageUiTransitionDataModel.Question,
            is InspectionDamageUiTransitionDataModel.Report -> Unit
            else -> transitionTo(InspectionDamageUiState.REPORT)
        }
        return@map it
    }

    private val mutableSkipEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
    val skipEvents: LiveData<Event<Unit>> get() = mutableSkipEvents

    private val mutableCameraDisabledEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
    val cameraDisabledEvents: LiveData<Event<Unit>> get() = mutableCameraDisabledEvents

    /**
     * Registered in init and removed in onCleared, so the tracker never holds this ViewModel past
     * its lifetime.
     */
    private val locationListener: (Location) -> Unit = { location: Location ->
        AppLogger.info("onLocationChanged $location")
        lastWaypoint = location.toWaypoint()
    }

    init {
        locationProvider.addListener(locationListener)
    }

    /**
     * Only a true answer acts, and only in REPORT or PHOTO_RETAKE. From REPORT, a during-trip
     * context moves to None; otherwise block gets the current damage type before the question is
     * shown. From PHOTO_RETAKE, the unsent retake file is discarded and the report returns.
     */
    fun onQuestionAnswered(answer: Boolean, inspectionContext: InspectionContext, block: (InspectionDamageType) -> Unit) {
        if (answer) {
            when (transitions.value?.peekContent()?.uiState) {
                InspectionDamageUiState.REPORT -> {
                    if (inspectionContext == InspectionContext.DURING_TRIP) {
                        showNone()
                    } else {
                        damageType?.let { block.invoke(it) }
                        transitionTo(InspectionDamageUiState.QUESTION)
                    }
                }

                InspectionDamageUiState.PHOTO_RETAKE -> {
                    try {
                        tempPhotoFile?.delete()
                        tempPhotoFile = null
                    } catch (e: Exception) {
                        AppLogger.error(e)
                    }
                    transitionTo(InspectionDamageUiState.REPORT)
                }

                else -> Unit
            }
        }
    }

    /**
     * The photo goes through transitionTo as data and becomes retakePhoto if no retake is pending.
     */
    fun onPhotoRetake(cameraPhoto: InspectionCameraPhoto) = transitionTo(InspectionDamageUiState.PHOTO_RETAKE, cameraPhoto)

    /**
     * odor becomes false, not null, while damageType, cameraConfig and startTripSafetyFlag keep
     * their values; postValue applies the empty list later, so mutablePhotos.value can still hold
     * the old list just after this call.
     */
    fun reset() {
        pendingPhotos.clear()
        mutablePhotos.postValue(emptyList())
        comments.clear()
        odor = false
        tempPhotoFile = null
        retakePhoto = null
    }

    /**
     * Builds the report from the flags, sends it on a repository path chosen by inspection model
     * and context, tracks completion and then moves to DONE.
     */
    fun submitReport(
        inspectionModel: InspectionModel,
        inspectionType: InspectionType,
        odor: Boolean?,
        unsafe: Boolean?,
        photos: List<PendingInspectionPhoto>?,
        comments: List<InspectionComment>?,
        interiorIssues: List<InteriorIssues>?
    ) {
        // Both checks only log; the report is still built and sent.
        if (inspectionType == InspectionType.EXTERIOR_DAMAGE && odor == true)
            CrashReporter.logMessage("Odor must not be true because it is an exterior damage report")

        if (inspectionType == InspectionType.SAFETY && unsafe == null)
            CrashReporter.logMessage("Unsafe must not be null for safety")

        // odor is true only for interior damage, so EXTERIOR_DAMAGE with odor true gives odor
        // false, exterior true and interior null.
        val inspectionReport = InspectionReport(
            damaged_or_unclean = true,
            odor = inspectionType == InspectionType.INTERIOR_DAMAGE && odor == true,
            unsafe = unsafe,
            source = InspectionSource.USER.sourceType,
            type = inspectionType.serverType,
            exterior = if (inspectionType == InspectionType.EXTERIOR_DAMAGE) true else null,
            interior = if (inspectionType == InspectionType.INTERIOR_DAMAGE) true else null,
            interior_issues = interiorIssues
        )

        // Trip inspections in the DURING_TRIP context use the trip-end call and other contexts the
        // trip service; any other model sends nothing, yet it is still tracked and moved to DONE.
        when (inspectionModel) {
            is InspectionModel.TripInspection -> {
                if (inspectionModel.inspectionContext == InspectionContext.DURING_TRIP)
                    inspectionManager.startTripEndInspection(inspectionModel.trip, inspectionModel.inspectionContext, inspectionReport, photos, comments)
                else
                    inspectionManager.startTripInspectionService(inspectionModel.trip, inspectionModel.inspectionContext, inspectionReport, photos, comments)
            }
            is InspectionModel.CarInspection -> {
                inspectionManager.startCarInspectionService(inspectionModel.car, inspectionModel.inspectionContext, inspectionReport, photos, comments)
            }
            else -> Unit
        }

        // A null photo list counts as zero photos.
        instrumentation.trackInspectionStepCompletedWithComments(inspectionModel, inspectionType, inspectionReport, photos?.size ?: 0, comments)

        transitionTo(InspectionDamageUiState.DONE)
    }

    /**
     * Does nothing for car inspections; for trips a feature flag picks the in-app support channel
     * over the email callback.
     */
    fun contactSupport(inspectionModel: InspectionModel, contactByEmail: (String) -> Unit) {
        if (inspectionModel is InspectionModel.TripInspection) {
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
                customerSupportManager.openSupport(SupportInfo(latestTrip = inspectionModel.trip))
            } else {
                contactByEmail.invoke("help@support.example")
            }
        }
    }

    /**
     * For a retake, only the first captured photo is used: it replaces the entry whose file name
     * matches retakePhoto and goes to the end, so [a, b, c] with b retaken as d becomes [a, c, d].
     * For damage, pendingPhotos, seeded in PHOTO_CAPTURE and grown by onPhotoTaken, becomes the
     * new list.
     */
    fun onPhotosCaptured(photos: List<InspectionCameraPhoto>) {
        when (cameraConfig?.cameraType) {
            CameraType.RETAKE_DAMAGE_OR_FUEL -> {
                if (photos.isNotEmpty()) {
                    val newPhoto = photos.first()
                    val pendingPhoto = PendingInspectionPhoto(newPhoto.file, newPhoto.takenAt, lastWaypoint ?: Waypoint.createDefaultWaypoint())
                    // postValue is asynchronous, so value is the last list that was applied, not
                    // one still pending.
                    val currentPhotos = mutablePhotos.value.orEmpty()
                    val originalPhotos = currentPhotos.filter {
                        it.photoFile.name != retakePhoto?.file?.name
                    }

                    val updatedPhotos = originalPhotos.toMutableList()
                    retakePhoto = null
                    tempPhotoFile = null
                    updatedPhotos.add(pendingPhoto)
                    mutablePhotos.postValue(updatedPhotos.toList())
                }
            }

            CameraType.DAMAGE -> mutablePhotos.postValue(pendingPhotos.toList())
            else -> CrashReporter.logMessage("Unknown behavior")
        }
    }

    /**
     * From the safety screen the flow returns to the report and a start-trip safety flow records
     * the car as safe. Otherwise a start-trip safety flow marks it unsafe and emits a start-trip
     * event, while other types finish.
     */
    fun onSafetyConfirmed(fromSafety: Boolean) {
        if (fromSafety) {
            transitionTo(InspectionDamageUiState.REPORT)
            if (damageType == InspectionDamageType.START_TRIP_SAFETY_INSPECTION) startTripSafetyFlag = false
        } else {
            when (damageType) {
                InspectionDamageType.START_TRIP_SAFETY_INSPECTION -> {
                    startTripSafetyFlag = true
                    mutableStartTripEvents.call()
                }
                else -> transitionTo(InspectionDamageUiState.DONE)
            }
        }
    }

    /**
     * Only the ODOR option changes the odor flag; a blank or null comment removes the option's
     * entry, and any other text stores it with the current waypoint and time.
     */
    fun onReportOptionSelected(option: InspectionReportOptionDataModel) {
        if (option.optionType == InspectionReportOptionType.ODOR) odor = option.checked
        val type = option.optionType.name
        if (option.comment.isNullOrBlank()) {
            comments.remove(type)
        } else {
            val latestWaypoint = lastWaypoint ?: Waypoint.createDefaultWaypoint()
            val time = org.joda.time.DateTime.now()
            comments[type] = InspectionComment(waypoint = latestWaypoint, written_at = time, text = option.comment)
        }
    }

    /**
     * Checks run in order: GPS off emits a camera-disabled event, then missing fine-location
     * permission emits a skip event, and only then does a retake or capture screen open.
     */
    fun openCamera(config: CameraConfig) {
        cameraConfig = config
        if (!configs.isGpsEnabled()) {
            mutableCameraDisabledEvents.call()
        } else if (!configs.hasFineLocationPermission()) {
            mutableSkipEvents.call()
        } else {
            val model = when (config.cameraType) {
                CameraType.RETAKE_DAMAGE_OR_FUEL -> InspectionDamageUiTransitionDataModel.PhotoRetake(config)
                else -> InspectionDamageUiTransitionDataModel.PhotoCapture(config)
            }
            transitionLiveData.postEvent(model)
        }
    }

    fun showPhotoPreview(photo: InspectionCameraPhoto) {
        transitionLiveData.postEvent(InspectionDamageUiTransitionDataModel.PhotoPreview(photo))
    }

    /**
     * For trip inspections the first policy rule named DAMAGE_REPORTING_INCENTIVE feeds the
     * incentive model; car inspections pass null. Without a damage type, None is posted.
     */
    fun showQuestion() {
        damageType?.let {
            var policyRule =
                if (inspectionModel is InspectionModel.TripInspection) (inspectionModel as InspectionModel.TripInspection)?.trip?.policy_rules?.firstOrNull { it?.policyName == "DAMAGE_REPORTING_INCENTIVE" }
                else null
            val model = InspectionDamageUiTransitionDataModel.Question(it, DamageReportingIncentiveModel.fromPolicyRule(policyRule))
            transitionLiveData.postEvent(model)
        } ?: transitionLiveData.postEvent(InspectionDamageUiTransitionDataModel.None)
    }

    fun showReport() {
        damageType?.let { transitionLiveData.postEvent(InspectionDamageUiTransitionDataModel.Report(it)) }
            ?: transitionLiveData.postEvent(InspectionDamageUiTransitionDataModel.None)
    }

    /**
     * Rebooking analytics fire only when both reportId and mileage are set; the details string is
     * the listed comments, or null when there are none.
     */
    fun submitInspection(inspectionModel: InspectionModel, inspectionType: InspectionType, interiorIssues: List<InteriorIssues>?) {
        reportId?.let { id ->
            mileage?.let { mile ->
                SelfRebookingAnalyticsData(originalTripId = id, originalTripPrice = mile).also { data ->
                    data.inspectionPhotosCount = mutablePhotos.value?.size
                    data.inspectionDetails = if (comments.values.isEmpty()) null else comments.values.toList().toString()
                    selfRebookingAnalyticsManager.trackStepViewed("ADD_REPORT", data)
                }
            }
        }

        // Safety inspections send no odor value, whatever was selected.
        val odor = if (damageType == InspectionDamageType.START_TRIP_SAFETY_INSPECTION ||
            damageType == InspectionDamageType.DURING_TRIP_SAFETY_INSPECTION
        ) {
            null
        } else {
            odor
        }

        // Start-trip safety uses the flag from onSafetyConfirmed, which stays null if it never
        // ran; during-trip safety is always unsafe, and other types send null.
        val safety = when (damageType) {
            InspectionDamageType.START_TRIP_SAFETY_INSPECTION -> startTripSafetyFlag
            InspectionDamageType.DURING_TRIP_SAFETY_INSPECTION -> true
            else -> null
        }

        val photos = mutablePhotos.value

        // No comments are sent as null rather than an empty list.
        val comments = if (comments.values.isEmpty()) null else comments.values.toList()
        submitReport(inspectionModel, inspectionType, odor, safety, photos, comments, interiorIssues)
    }

    /**
     * Maps a state to its event; PHOTO_RETAKE and PHOTO_PREVIEW act only when data is an
     * InspectionCameraPhoto and otherwise post nothing.
     */
    fun transitionTo(state: InspectionDamageUiState, data: Any? = null) {
        when (state) {
            InspectionDamageUiState.QUESTION -> showQuestion()
            InspectionDamageUiState.REPORT -> showReport()
            InspectionDamageUiState.PHOTO_CAPTURE -> {
                // Seeding pendingPhotos with the current list lets onPhotosCaptured republish old
                // and new photos together; prePhotoCount passes how many exist against the cap of
                // 20.
                pendingPhotos.clear()
                mutablePhotos.value?.let { pendingPhotos.addAll(it) }
                val config = CameraConfig(CameraType.DAMAGE, maxNumberOfPhotos = 20, prePhotoCount = pendingPhotos.size)
                openCamera(config)
            }
            InspectionDamageUiState.PHOTO_RETAKE -> {
                if (data is InspectionCameraPhoto) {
                    if (retakePhoto == null) retakePhoto = data
                    val config = CameraConfig(CameraType.RETAKE_DAMAGE_OR_FUEL)
                    openCamera(config)
                }
            }
            InspectionDamageUiState.PHOTO_PREVIEW -> {
                if (data is InspectionCameraPhoto) showPhotoPreview(data)
            }
            InspectionDamageUiState.DONE -> showDone()
            InspectionDamageUiState.NONE -> showNone()
            else -> Unit
        }
    }

    fun showNone() = transitionLiveData.postEvent(InspectionDamageUiTransitionDataModel.None)

    override fun onCleared() {
        locationProvider.removeListener(locationListener)
        super.onCleared()
    }

    /**
     * A retake keeps only the newest file, deleting the previous one, while damage photos pile up
     * in pendingPhotos until onPhotosCaptured publishes them.
     */
    fun onPhotoTaken(photoFile: InspectionCameraPhoto) {
        when (cameraConfig?.cameraType) {
            CameraType.RETAKE_DAMAGE_OR_FUEL -> {
                try {
                    tempPhotoFile?.delete()
                } catch (e: Exception) {
                    AppLogger.error(e)
                }
                tempPhotoFile = photoFile.file
            }

            CameraType.DAMAGE -> pendingPhotos.add(PendingInspectionPhoto(photoFile.file, photoFile.takenAt, lastWaypoint ?: Waypoint.createDefaultWaypoint()))
            else -> Unit
        }
    }

    fun showDone() = transitionLiveData.postEvent(InspectionDamageUiTransitionDataModel.Done)

    /**
     * Always returns true, so the caller treats back as handled. Preview and capture return to the
     * report, report and retake emit a back event, and any other screen moves to None.
     */
    fun onBackPressed(): Boolean {
        when (transitions.value?.peekContent()) {
            is InspectionDamageUiTransitionDataModel.PhotoPreview,
            is InspectionDamageUiTransitionDataModel.PhotoCapture -> showReport()
            is InspectionDamageUiTransitionDataModel.Report,
            is InspectionDamageUiTransitionDataModel.PhotoRetake -> mutableBackEvents.call()
            else -> showNone()
        }
        return true
    }

    /**
     * Goes through transitionTo, so a null damage type posts None instead of a report.
     */
    fun resetToReport() = transitionTo(InspectionDamageUiState.REPORT)
}
