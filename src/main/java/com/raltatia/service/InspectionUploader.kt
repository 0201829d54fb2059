/*
 * Coordinates uploads of trip and car inspections with their photos and comments, sharing two
 * concurrent maps: job sets keyed by "id-type" and one PublishSubject per pending inspection.
 * Create calls register a job, subscribe once to the subject and emit on it. Each emission drops
 * finished photo jobs, and while the create job is still registered, the pending inspections are
 * queried, created together on the executor pool and reduced to reschedule or append work. Photo
 * uploads and direct trip submissions save photo files first, upload, then emit their job so
 * waiting work can proceed. Most completion paths remove their job through removeJobAndNotify,
 * which asks the stop listener to stop once the job map is empty.
 */
package com.raltatia.service

import androidx.annotation.VisibleForTesting
import com.raltatia.activity.account.PhotoProcessor
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.service.model.CreateTripInspectionInput
import com.raltatia.service.model.Job
import com.raltatia.util.Clock
import app.inspection.AppendPhotosAndCommentsFetcher
import app.inspection.CreateInspectionUseCase
import app.inspection.CreateLocalInspectionAndUploadPhotoUseCase
import app.inspection.CreateTripInspectionUseCase
import app.inspection.InspectionEntitiesUseCase
import app.inspection.TripInspectionUploader
import app.work.AppendInspectionWorkScheduler
import app.work.PendingInspectionWorkScheduler
import app.crashreport.CrashReporter
import app.inspection.photo.InspectionRepository.RetryPolicy
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Manages the upload of inspections, including their photos and comments.
 */
@Suppress("SameParameterValue", "unused", "MemberVisibilityCanBePrivate")
class InspectionUploader constructor(
    private val defaultPhotoSaver: PhotoProcessor,
    private val fuelPhotoSaver: PhotoProcessor,
    private val createLocalInspectionAndUploadPhotoUseCase: CreateLocalInspectionAndUploadPhotoUseCase,
    private val createInspectionUseCase: CreateInspectionUseCase,
    private val getInspectionPendingPhotosAndCommentsUseCase: AppendPhotosAndCommentsFetcher,
    private val getAndUpdatePendingSubmitInspectionsUseCase: InspectionEntitiesUseCase,
    private val reschedulePendingInspectionsUseCase: PendingInspectionWorkScheduler,
    private val appendInspectionPhotosAndCommentsUseCase: AppendInspectionWorkScheduler,
    private val createOrAppendInspectionUseCase: CreateTripInspectionUseCase,
    private val appendPhotosAndCommentsUseCase: TripInspectionUploader,
    private val listener: GetaroundInspectionForegroundService.StopListener,
    private val executors: ExecutorService = Executors.newFixedThreadPool(MAX_THREADS),
    private val tripInspectionManager: InspectionRepository,
    private val clock: Clock,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) {

    /**
     * Key for pendingSubmissions; as a data class it compares all four fields, so calls with the
     * same trip or car id, context name and context type share one subject. Trip keys leave carId
     * null and car keys leave tripId null.
     */
    data class PendingInspection(
        val tripId: String?,
        val carId: String?,
        val inspectionContext: String?,
        val entityContextType: GAInspectionEntityContextType?
    )

    /**
     * Result of submitting a pending inspection, with what still has to be scheduled for it
     */
    data class InspectionResultDataModel(
        val inspection: Inspection? = null,
        val needRescheduleUploadInspection: Boolean = false,
        val needAppendPhotosComments: Boolean = false
    )

    /**
     * Maps pending inspections to their [PublishSubject]
     */
    val pendingSubmissions: MutableMap<PendingInspection, PublishSubject<Job>> = createPendingMap()

    /**
     *  Map containing a set of [Job] for a given context key.
     *  Once it is empty, the listener is asked to stop.
     */
    val jobsByContext: MutableMap<String, MutableSet<Job>> = createJobMap()

    /**
     * Passed to RetryPolicy.retryOnErrors as the retry count for photo uploads; the getter returns
     * the same value on every read.
     */
    val retryCount: Int
        get() = 21

    /**
     * Time unit passed with retryCount to RetryPolicy.retryOnErrors.
     */
    val retryTimeUnit: TimeUnit
        get() = TimeUnit.SECONDS

    /**
     * Disposes every tracked subscription and empties both maps; CompositeDisposable.clear leaves
     * the container usable, so later submissions can still add subscriptions. The stop listener is
     * not called here.
     */
    fun clearAll() {
        compositeDisposable.clear()
        pendingSubmissions.clear()
        jobsByContext.clear()
    }

    /**
     * Maps a stored typeId to its context type by comparing it with each constant's type value;
     * any other id, or null, gives null, which later makes buildJobKey return null.
     */
    private fun contextTypeOf(typeId: Int?): GAInspectionEntityContextType? = when (typeId) {
        GAInspectionEntityContextType.TRIP_INSPECTION.type -> GAInspectionEntityContextType.TRIP_INSPECTION
        GAInspectionEntityContextType.CAR_INSPECTION.type -> GAInspectionEntityContextType.CAR_INSPECTION
        else -> null
    }

    fun buildJobKey(
        id: String?,
        type: GAInspectionEntityContextType?,
    ): String? {
        // A null or blank id, or a missing type, yields no key, so callers log instead of
        // tracking. Otherwise the key is the id, a dash and the type's string form, e.g. id "42"
        // gives "42-" followed by that string, so trip and car keys for the same id differ.
        if (id.isNullOrBlank() || type == null) return null
        return "$id-$type"
    }

    /**
     * Backed by ConcurrentHashMap because executor threads and the main thread both read and
     * replace entries.
     */
    fun createJobMap(
    ): MutableMap<String, MutableSet<Job>> {
        return ConcurrentHashMap<String, MutableSet<Job>>()
    }

    fun createPendingMap(
    ): MutableMap<PendingInspection, PublishSubject<Job>> {
        return ConcurrentHashMap<PendingInspection, PublishSubject<Job>>()
    }

    /**
     * A PublishSubject delivers only items emitted after a subscriber attaches, which is why
     * callers subscribe before they emit.
     */
    fun createPendingSubject(
    ): PublishSubject<Job> {
        return PublishSubject.create()
    }

    /**
     * Copies the entity's context id, context name and report fields into a Job; with no report,
     * type and source stay null and both interior and exterior flags are false. The context type
     * comes from typeId, so an unknown typeId gives a job whose key cannot be built.
     */
    fun buildJob(inspectionEntity: GAInspectionEntity, action: String): Job {
        return Job(
            contextId = inspectionEntity.contextId,
            inspectionContext = inspectionEntity.inspectionContext,
            inspectionType = inspectionEntity.report?.type,
            action = action,
            source = inspectionEntity.report?.source,
            isExterior = inspectionEntity.report?.exterior ?: false,
            isInterior = inspectionEntity.report?.interior ?: false,
            inspectionEntityContextType = contextTypeOf(inspectionEntity.typeId)
        )
    }

    /**
     * True only once every context key has been removed; removeJobFromContext writes back empty
     * sets, so a key left with an empty set still counts as pending here.
     */
    fun hasNoPendingJobs(
    ): Boolean {
        return jobsByContext.isEmpty()
    }

    /**
     * Returns true when no job in the set matches all three of inspectionContext, action and
     * context type; contextId, inspection type and flags are ignored. An empty set gives true. The
     * loop scans the whole set instead of stopping at the first match, which gives the same
     * result.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @VisibleForTesting
    fun hasNoMatchingJob(
        jobs: Set<Job>,
        inspectionContext: String?,
        action: String,
        entityContextType: GAInspectionEntityContextType?,
    ): Boolean {
        var noMatchingJob = true
        for (checkJob in jobs) {
            if (checkJob.inspectionContext == inspectionContext &&
                checkJob.action == action &&
                checkJob.inspectionEntityContextType == entityContextType
            ) {
                noMatchingJob = false
            }
        }
        return noMatchingJob
    }

    /**
     * Reads the photos and comments still stored for this entity id on the executor pool and sets
     * needAppendPhotosComments from them; every other field of dataModel is kept.
     */
    fun reloadInspectionDataModel(
        dataModel: InspectionResultDataModel,
        inspectionEntity: GAInspectionEntity
    ): Single<InspectionResultDataModel> {
        val entityId = inspectionEntity.id
        // reloadOrPass only calls this with a non-null entity id; a direct call with a null id
        // gets a Single that fails with IllegalStateException.
        return entityId?.let {
            getInspectionPendingPhotosAndCommentsUseCase.getRxSingle(it.toLong())
                .subscribeOn(Schedulers.from(executors))
                .map { appendPhotosAndComments ->
                    val dataNeedProcess =
                        appendPhotosAndComments.photos.isNotEmpty()
                            || appendPhotosAndComments.comments
                            .isNotEmpty()

                    // Example: 2 photos and 0 comments with needRescheduleUploadInspection false
                    // give true; the same data with that flag true give false.
                    val shouldAppendData = if (dataNeedProcess) {
                        CrashReporter.logBreadcrumb(
                            "There are ${appendPhotosAndComments.photos.size} of photos and " +
                                    "${appendPhotosAndComments.comments.size} of comments which need " +
                                    "to append to the current inspection"
                        )

                        // Only append when the inspection is not rescheduled anyway
                        !dataModel.needRescheduleUploadInspection
                    } else {
                        // Nothing to append
                        false
                    }

                    dataModel.copy(
                        needAppendPhotosComments = shouldAppendData
                    )
                }

        } ?: Single.error(IllegalStateException("Inspection entity is not inserted yet or it has been removed"))
    }

    /**
     * Builds a probe entity that carries only the context id, typeId and context name and asks the
     * use case for the stored inspections it matches; the Single becomes an Observable so it fits
     * the flatMap in the subject pipeline.
     */
    fun queryPendingInspections(
        inspectionEntityType: GAInspectionEntityContextType?,
        trip: Trip?,
        car: Car?,
        inspectionContext: InspectionContext,
    ): Observable<List<GAInspectionEntity>> {
        // Despite its name this holds the car id for car inspections; a null or unknown type
        // leaves it null, along with typeId.
        val tripId: String? = when (inspectionEntityType) {
            GAInspectionEntityContextType.TRIP_INSPECTION -> trip?.id
            GAInspectionEntityContextType.CAR_INSPECTION -> car?.id
            else -> null
        }
        return getAndUpdatePendingSubmitInspectionsUseCase.getRxSingle(
            CreateTripInspectionInput(
                trip = trip,
                car = car,
                inspectionEntity = GAInspectionEntity(
                    contextId = tripId,
                    typeId = inspectionEntityType?.type,
                    inspectionContext = inspectionContext.typeName
                )
            )
        )
            .toObservable()
    }

    /**
     * Starts a car inspection creation run: validates the car id, ensures the subject for this car
     * and context, registers a create job through submitJobWithRetry and, when no earlier job was
     * registered for the car key, emits the job to start the pipeline.
     */
    fun submitCarInspection(
        car: Car,
        inspectionContext: InspectionContext
    ) {
        val carId = car.id
        // Without an id no job key can be built, so the call only logs and returns.
        if (carId.isNullOrBlank()) {
            CrashReporter.logBreadcrumb("Inspection Context: $inspectionContext")
            CrashReporter.logException(IllegalStateException("Trying to submit car inspections without car id"))
            return
        }

        val inspectionEntityContextType = GAInspectionEntityContextType.CAR_INSPECTION
        val key = PendingInspection(
            tripId = null,
            carId = carId,
            inspectionContext = inspectionContext.typeName,
            entityContextType = inspectionEntityContextType
        )
        // getOrPut on the concurrent map yields the same subject for a key on repeated calls.
        val pendingSubject = pendingSubmissions.getOrPut(key) { createPendingSubject() }

        val uploadAction = GetaroundInspectionForegroundService.actionCreateCarInspection
        val job = Job(
            contextId = carId,
            inspectionContext = inspectionContext.typeName,
            action = uploadAction,
            inspectionEntityContextType = inspectionEntityContextType
        )

        // Read before submitJobWithRetry registers the new job; registerJob puts a new set into
        // the map, so this reference still shows the earlier state. Example: with no prior car
        // jobs it is null, and the job is emitted below.
        val jobs = jobsByContext[buildJobKey(carId, inspectionEntityContextType)]

        // The action passed here is the car photo-upload action, which the pipeline uses to drop
        // photo jobs as they emit; the create job keeps its own action and stays registered when
        // the two actions differ.
        submitJobWithRetry(
            job = job,
            inspectionSubject = pendingSubject,
            inspectionContext = inspectionContext,
            action = GetaroundInspectionForegroundService.actionUploadCarPhoto,
            trip = null,
            car = car
        )
        // If earlier jobs exist, the run is not started here; a later emission on the same
        // subject, such as a finished photo upload, drives it instead.
        if (jobs == null || jobs.isEmpty()) {
            pendingSubject.onNext(job)
        }
    }

    /**
     * Submits a trip inspection with its photos and comments. If no registered job under this
     * trip's key matches its context, action and context type, it is registered and uploaded now;
     * otherwise it waits on the subject and appends once a matching upload emits.
     */
    fun submitTripInspection(
        trip: Trip,
        inspectionEntity: GAInspectionEntity,
        comments: List<GAInspectionCommentEntity>?,
        photos: List<GAInspectionPhotoEntity>?,
    ) {
        val contextType = GAInspectionEntityContextType.TRIP_INSPECTION
        val action = GetaroundInspectionForegroundService.actionCreateAndUploadInspection
        val job = buildJob(inspectionEntity = inspectionEntity, action = action)
        val pendingInspection = PendingInspection(
            tripId = trip.id,
            carId = null,
            inspectionContext = inspectionEntity.inspectionContext,
            entityContextType = contextTypeOf(inspectionEntity.typeId)
        )

        // Check-then-put rather than getOrPut; the subject must exist before queueTripInspection,
        // which reads it with !!.
        if (pendingSubmissions[pendingInspection] == null) {
            pendingSubmissions[pendingInspection] = createPendingSubject()
        }
        // This key uses trip.id, while registerJob keys by the entity's contextId; both give the
        // same key only when they hold the same id.
        val set = jobsByContext[buildJobKey(id = trip.id, type = contextType)]
        // A copy of the set is checked, so a concurrent replacement of the map entry does not
        // change it mid-scan.
        val noMatchingJobs =
            hasNoMatchingJob(
                jobs = set?.toMutableSet() ?: emptySet(),
                inspectionContext = inspectionEntity.inspectionContext,
                action = action,
                entityContextType = job.inspectionEntityContextType
            )

        if (noMatchingJobs) {
            // Alright, no matched job, we can add the new one
            registerJob(job = job)
            uploadTripInspectionWithPending(
                pendingInspection = pendingInspection,
                job = job,
                trip = trip,
                inspectionEntity = inspectionEntity,
                comments = comments,
                photos = photos
            )
        } else {
            // There is a existing job, queue until the existing job completed
            queueTripInspection(
                pendingInspection = pendingInspection,
                job = job,
                trip = trip,
                inspectionEntity = inspectionEntity,
                comments = comments,
                photos = photos
            )
        }
    }

    /**
     * Saves photo files on the executor pool, then creates or appends the inspection, sending
     * empty photo and comment lists as null. Success emits the job before removing it, so a queued
     * submission whose filter looks for this job still finds it registered; the filter runs
     * synchronously on this emission. Failure enqueues the pending-inspection worker instead.
     */
    fun uploadTripInspectionWithPending(
        pendingInspection: PendingInspection,
        job: Job,
        trip: Trip,
        inspectionEntity: GAInspectionEntity,
        comments: List<GAInspectionCommentEntity>?,
        photos: List<GAInspectionPhotoEntity>?
    ) {
        // A null photos list is treated as empty, so the chain always has a value.
        Single.just(photos ?: emptyList())
            .subscribeOn(Schedulers.from(executors))
            .map { photosEntities ->
                saveInspectionPhotoFiles(inspectionEntity, photosEntities)
                // saveInspectionPhotoFiles returns nothing and logs rather than throws on a bad
                // file, so the same entities go on to the upload.
                photosEntities
            }
            .flatMap { photosEntities ->
                return@flatMap createOrAppendInspectionUseCase.getRxSingle(
                    CreateTripInspectionInput(
                        trip = trip,
                        inspectionEntity = inspectionEntity,
                        photos = photosEntities.ifEmpty { null },
                        comments = comments.takeIf { !it.isNullOrEmpty() }
                    )
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { inspection ->
                    // Releases the jobs queued for this inspection
                    pendingSubmissions[pendingInspection]?.onNext(job)

                    tripInspectionManager.notifyInspectionsSubmitted()
                    // Removing the job last may empty the map and call the stop listener.
                    removeJobAndNotify(job)
                },
                {
                    CrashReporter.logException(it)
                    // On failure the pending-inspection worker is enqueued, and the job is still
                    // removed so the stop check runs.
                    reschedulePendingInspectionsUseCase.enqueuePendingInspections()
                    //remove job when done
                    removeJobAndNotify(job)
                }
            ).also { compositeDisposable.add(it) }
    }

    /**
     * Waits on the trip's subject for an emission that happens while a matching job is still
     * registered, then appends the photos and comments once. The queued job itself is never
     * registered, so removing it on success mainly runs the stop check.
     */
    fun queueTripInspection(
        pendingInspection: PendingInspection,
        job: Job,
        trip: Trip,
        inspectionEntity: GAInspectionEntity,
        comments: List<GAInspectionCommentEntity>?,
        photos: List<GAInspectionPhotoEntity>?
    ) {
        // The subject was created in submitTripInspection before this call, so the !! lookup
        // expects it present.
        val inspection = pendingSubmissions[pendingInspection]!!
        inspection
            .filter {
                // Each emission appends only while a matching job is still registered. The
                // subscription ends after the first emission that passes this filter.
                val noMatchingJobs =
                    hasNoMatchingJob(
                        jobs = buildJobKey(id = trip.id, type = GAInspectionEntityContextType.TRIP_INSPECTION)
                            ?.let { key -> jobsByContext[key] } ?: emptySet(),
                        inspectionContext = job.inspectionContext,
                        action = job.action!!,
                        entityContextType = job.inspectionEntityContextType
                    )
                // Passes only while the set holds a matching job; an emission after that job was
                // removed is skipped and the subscription keeps waiting.
                !noMatchingJobs
            }
            .take(1)
            .subscribeOn(Schedulers.from(executors))
            .flatMapSingle {
                // Sent with the original photo and comment lists, null or empty ones included,
                // unlike the create path, which turns empty lists into null.
                appendPhotosAndCommentsUseCase.getRxSingle(
                    CreateTripInspectionInput(
                        trip = trip,
                        inspectionEntity = inspectionEntity,
                        photos = photos,
                        comments = comments
                    )
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    tripInspectionManager.notifyInspectionsSubmitted()
                    removeJobAndNotify(job)
                },
                {
                    CrashReporter.logException(it)
                    Timber.d(it)
                    // On failure the append worker is enqueued; the job is not removed on this
                    // path.
                    appendInspectionPhotosAndCommentsUseCase.enqueueAppendPhotos()
                }
            ).also { compositeDisposable.add(it) }
    }

    /**
     * Trip counterpart of submitCarInspection: same key, job and start rules, with the trip create
     * action and the trip photo-upload action used for dropping photo jobs.
     */
    fun submitTripInspectionJob(
        trip: Trip,
        inspectionContext: InspectionContext
    ) {
        val tripId = trip.id
        if (tripId.isNullOrBlank()) {
            CrashReporter.logBreadcrumb("Inspection Context: $inspectionContext")
            CrashReporter.logException(IllegalStateException("Trying to submit trip inspections without trip id"))
            return
        }

        val inspectionEntityContextType = GAInspectionEntityContextType.TRIP_INSPECTION
        val key = PendingInspection(
            tripId = tripId,
            carId = null,
            inspectionContext = inspectionContext.typeName,
            entityContextType = inspectionEntityContextType
        )
        val pendingSubject = pendingSubmissions.getOrPut(key) { createPendingSubject() }

        val uploadAction = GetaroundInspectionForegroundService.actionCreateTripInspection

        val job = Job(
            contextId = tripId,
            inspectionContext = inspectionContext.typeName,
            action = uploadAction,
            inspectionEntityContextType = inspectionEntityContextType
        )

        // Snapshot of the trip's job set before registration; empty or missing means this call
        // starts the run itself.
        val jobs = jobsByContext[buildJobKey(id = tripId, type = inspectionEntityContextType)]

        submitJobWithRetry(
            job = job,
            inspectionSubject = pendingSubject,
            inspectionContext = inspectionContext,
            action = GetaroundInspectionForegroundService.actionUploadTripPhoto,
            trip = trip,
            car = null
        )
        // Signalled once the subscription above listens (a subject keeps no past signal).
        if (jobs == null || jobs.isEmpty()) {
            pendingSubject.onNext(job)
        }
    }

    /**
     * Car photo entry point; the entity's typeId, not this method, decides whether trip or car is
     * used, so a trip-typed entity here finds no trip and is only logged.
     */
    fun submitCarInspectionPhotos(
        car: Car,
        inspectionEntity: GAInspectionEntity,
        comments: List<GAInspectionCommentEntity>?,
        photos: List<GAInspectionPhotoEntity>?
    ) {
        uploadInspectionPhotos(car = car, inspectionEntity = inspectionEntity, comments = comments, photos = photos)
    }

    /**
     * Trip photo entry point; as with the car variant, the entity's typeId must agree with the
     * argument passed.
     */
    fun submitTripInspectionPhotos(
        trip: Trip,
        inspectionEntity: GAInspectionEntity,
        comments: List<GAInspectionCommentEntity>?,
        photos: List<GAInspectionPhotoEntity>?,
    ) {
        uploadInspectionPhotos(trip = trip, inspectionEntity = inspectionEntity, comments = comments, photos = photos)
    }

    /**
     * Uploads metadata, comments and photos associated with an inspection.
     * @param trip the associated trip, for a trip inspection.
     * @param car the associated car, for a car inspection.
     * @param inspectionEntity the inspection data; its [GAInspectionEntityContextType]
     * decides whether [trip] or [car] is used.
     * @param comments the comments associated with the inspection.
     * @param photos the photos associated with the inspection.
     */
    fun uploadInspectionPhotos(
        trip: Trip? = null,
        car: Car? = null,
        inspectionEntity: GAInspectionEntity,
        comments: List<GAInspectionCommentEntity>?,
        photos: List<GAInspectionPhotoEntity>?
    ) {
        val jobKey: String?
        val tripId: String?
        val carId: String?
        var uploadAction: String? = null
        // Chooses key, ids and photo action from typeId; an unknown typeId leaves uploadAction
        // null and a missing trip or car leaves the key null, and either case ends in the
        // log-and-return below.
        if(inspectionEntity.typeId == GAInspectionEntityContextType.TRIP_INSPECTION.type) {
            jobKey = buildJobKey(
                id = trip?.id,
                type = GAInspectionEntityContextType.TRIP_INSPECTION,
            )
            tripId = trip?.id
            carId = null
            uploadAction = GetaroundInspectionForegroundService.actionUploadTripPhoto
        } else if (inspectionEntity.typeId == GAInspectionEntityContextType.CAR_INSPECTION.type) {
            jobKey = buildJobKey(
                id = car?.id,
                type = GAInspectionEntityContextType.CAR_INSPECTION,
            )
            tripId = null
            carId = car?.id
            uploadAction = GetaroundInspectionForegroundService.actionUploadCarPhoto
        } else {
            jobKey = null
            tripId = null
            carId = null
        }

        if (jobKey.isNullOrBlank() || uploadAction.isNullOrBlank()) {
            CrashReporter.logBreadcrumb("Inspection Context: ${inspectionEntity.inspectionContext}")
            CrashReporter.logBreadcrumb("Inspection type: ${inspectionEntity.report?.type}")
            CrashReporter.logBreadcrumb("Inspection of ${inspectionEntity.typeId}")
            CrashReporter.logException(IllegalStateException("Trying to upload trip inspection photos without trip id"))
            return
        }

        // Job equality decides below whether this upload is already tracked for the key.
        val uploadJob = buildJob(inspectionEntity = inspectionEntity, action = uploadAction)
        val pendingInspection = PendingInspection(
            tripId = tripId,
            carId = carId,
            inspectionContext = inspectionEntity.inspectionContext,
            entityContextType = contextTypeOf(inspectionEntity.typeId)
        )
        val inspection = pendingInspection
        // The subject exists so the later emission has a target; with no observer yet, a
        // PublishSubject drops that emission.
        if (pendingSubmissions[inspection] == null) {
            pendingSubmissions[inspection] = createPendingSubject()
        }

        // Copy, add and write back, the same whole-set replacement registerJob uses.
        val jobs = jobsByContext[jobKey]?.toMutableSet() ?: mutableSetOf()
        // If an equal job is already in the set, the upload is not started again and only a
        // breadcrumb is left.
        if (!jobs.contains(uploadJob)) {
            jobs.add(uploadJob)
            jobsByContext[jobKey] = jobs

            // retryWhen resubscribes from this Single.just, so saving files, the upload call and
            // the walkaround check all rerun on each retry.
            Single.just(photos ?: emptyList())
                .subscribeOn(Schedulers.from(executors))
                .map { photosEntities ->
                    saveInspectionPhotoFiles(inspectionEntity, photosEntities)
                    photosEntities
                }
                .flatMap { photoEntities ->
                    createLocalInspectionAndUploadPhotoUseCase.getRxSingle(
                        CreateTripInspectionInput(
                            trip = trip,
                            car = car,
                            inspectionEntity = inspectionEntity,
                            photos = photoEntities.ifEmpty { null },
                            comments = comments.takeIf { !it.isNullOrEmpty() }
                        )
                    )
                }
                .map { photoResults ->
                    val successfulUploads = photoResults.filter { it }
                    // Need to make sure that Walk around needs at least 1 photos
                    if (inspectionEntity.report?.type == InspectionType.WALKAROUND.serverType &&
                        successfulUploads.size < 1) {
                        // Example: a walkaround whose results are [false, false] has no successes
                        // and throws, which sends the chain into retryWhen; any other report type
                        // passes with no successes.
                        throw RuntimeException("Walk around requires at least 1 photos")
                    }

                    // Emitted only after the walkaround check passes; it drives the pipeline from
                    // submitJobWithRetry on the same subject, which drops this job by its photo
                    // action and continues only if the create job is still registered.
                    pendingSubmissions[inspection]?.onNext(uploadJob)
                    photoResults
                }
                .retryWhen { errors ->
                    RetryPolicy.retryOnErrors(
                        errors,
                        retryCount,
                        clock.elapsedRealtime(),
                        3600000L,
                        retryTimeUnit,
                        clock
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        removeJobAndNotify(uploadJob)
                    },
                    {
                        CrashReporter.logException(it)

                        // After retries end in an error, the pending-inspection worker is enqueued
                        // and the job is removed.
                        reschedulePendingInspectionsUseCase.enqueuePendingInspections()

                        //remove job when done
                        removeJobAndNotify(uploadJob)
                    }
                ).also { compositeDisposable.add(it) }
        } else {
            CrashReporter.logBreadcrumb("Job has been started")
        }
    }

    /**
     * Keys by the job's own contextId and context type; without a key the job is only logged and
     * not tracked.
     */
    fun registerJob(job: Job) {
        val jobKey = buildJobKey(id = job.contextId, type = job.inspectionEntityContextType)
        if (jobKey.isNullOrBlank()) {
            CrashReporter.logException(IllegalStateException("Missing trip id with context-${job.inspectionContext}, report type-${job.inspectionType}"))
            return
        }

        // The set is copied, changed and put back whole, as the remove paths do, never changed in
        // place while another thread copies it.
        jobsByContext[jobKey] = (jobsByContext[jobKey]?.toMutableSet() ?: mutableSetOf()).also { it.add(job) }
    }

    /**
     * Runs each photo's local path through the fuel processor for fuel reports and the default one
     * otherwise. Photos with no path, or whose processed file is missing or zero bytes
     * (File.length gives 0 for both), are only logged; nothing is thrown or dropped from the list.
     */
    fun saveInspectionPhotoFiles(
        inspectionEntity: GAInspectionEntity,
        photoEntities: List<GAInspectionPhotoEntity>,
    ) {
        for (photo in photoEntities) {
            val filePath = photo.localPath
            var imageFile: File? = null
            if (filePath != null) {
                imageFile = when (inspectionEntity.report?.type) {
                    InspectionType.FUEL.serverType -> fuelPhotoSaver.processFilePath(filePath = filePath)
                    else -> defaultPhotoSaver.processFilePath(filePath = filePath)
                }
            }

            if (imageFile == null || imageFile.length() == 0L) {
                CrashReporter.logBreadcrumb("Inspection Context: ${inspectionEntity.inspectionContext}")
                CrashReporter.logBreadcrumb("Inspection type: ${inspectionEntity.report?.type}")
                CrashReporter.logBreadcrumb("Trip id: ${inspectionEntity.contextId}")
                CrashReporter.logBreadcrumb("File path: ${imageFile?.absoluteFile}")
                CrashReporter.logException(IllegalStateException("Image failed to resize"))
            }
        }
    }

    /**
     * Removes the job from its key's set by copy and write-back, deleting the key when the set
     * becomes empty, then asks the listener to stop if no key remains; the stop check runs even
     * when no key could be built. Example: {create, upload} minus upload is written back with one
     * job, and removing create afterwards deletes the key.
     */
    fun removeJobAndNotify(job: Job) {
        val jobKey = buildJobKey(id = job.contextId, type = job.inspectionEntityContextType)
        if (jobKey != null) {
            val jobs = jobsByContext[jobKey]?.toMutableSet() ?: mutableSetOf()
            jobs.remove(job)

            if (jobs.isEmpty()) {
                // A null result means the key was already absent, e.g. for a job that was never
                // registered.
                if (jobsByContext.remove(jobKey) == null) {
                    CrashReporter.logBreadcrumb("Trip/Car doesn't have id")
                }
            } else {
                jobsByContext[jobKey] = jobs
            }
        } else {
            CrashReporter.logBreadcrumb("Trip/Car doesn't have id")
        }

        // Ask the listener to stop once no job is left
        if (hasNoPendingJobs()) {
            listener.onStopRequested()
        }
    }

    /**
     * The key comes from the trip or car argument, not from job.contextId. The job is removed only
     * when actionType is null or equals job.action. The set is written back even when empty, so
     * the key stays in the map.
     */
    fun removeJobFromContext(trip: Trip?, car: Car?, job: Job, actionType: String?): Set<Job> {
        val jobKey = when(job.inspectionEntityContextType) {
            GAInspectionEntityContextType.CAR_INSPECTION -> buildJobKey(id = car?.id, type = job.inspectionEntityContextType)
            GAInspectionEntityContextType.TRIP_INSPECTION -> buildJobKey(id = trip?.id, type= job.inspectionEntityContextType)
            else -> null
        }
        if (jobKey.isNullOrBlank()) {
            return emptySet()
        }

        val jobs = jobsByContext[jobKey]?.toMutableSet() ?: mutableSetOf()
        // Example: with actionType set to a photo-upload action, an emitted job with a different
        // action stays in the set and an emitted job with that action is removed.
        if (!jobs.isEmpty() && (actionType == null || actionType == job.action)) {
            jobs.remove(job)
        }
        jobsByContext[jobKey] = jobs
        // The returned set is the one just stored, which the subject pipeline checks for a
        // still-registered create job.
        return jobs
    }

    /**
     * Reduces the merged results to one follow-up: any result needing a reschedule enqueues the
     * pending-inspection worker and skips the append worker; otherwise any result needing an
     * append enqueues that worker. Example: [append only, reschedule only] enqueues only the
     * reschedule. An empty list enqueues nothing; the run's job is removed in every case.
     */
    private fun handlePostUploadResults(
        results: List<InspectionResultDataModel>,
        job: Job
    ) {
        var needRescheduleUploadInspection = false
        var hasAppendPhotosOrComments = false
        for (dataModel in results) {
            if (dataModel.needRescheduleUploadInspection) {
                needRescheduleUploadInspection = true
            }

            if (dataModel.needAppendPhotosComments) {
                hasAppendPhotosOrComments = true
            }

            // With both flags set no later result can change the outcome, so the scan stops.
            if (needRescheduleUploadInspection && hasAppendPhotosOrComments) {
                break
            }
        }

        when {
            needRescheduleUploadInspection -> {
                reschedulePendingInspectionsUseCase.enqueuePendingInspections()
            }

            hasAppendPhotosOrComments -> {
                appendInspectionPhotosAndCommentsUseCase.enqueueAppendPhotos()
            }

            else -> {
                // Do nothing
            }
        }
        tripInspectionManager.notifyInspectionsSubmitted()
        removeJobAndNotify(job)
    }

    /**
     * Each pending entity is copied with submitted set to true before its create call.
     * Single.merge subscribes to all of them at once, each on the executor pool, and toList
     * gathers results in completion order; an empty input gives one empty list. Because create
     * errors become results, only an error from the reload step fails the whole list.
     */
    fun createInspectionTasks(trip: Trip?, car: Car?, pendingInspections: List<GAInspectionEntity>): Observable<MutableList<InspectionResultDataModel>> {
        val inspectionsUploadObservables:  MutableList<Single<InspectionResultDataModel>> = mutableListOf()
        pendingInspections.forEach { inspectionEntity ->
            inspectionsUploadObservables.add(
                createInspectionSingle(trip, car, inspectionEntity.copy(submitted = true))
            )
        }

        // Retry all pending inspections
        return Single.merge(inspectionsUploadObservables)
            .toList()
            .toObservable()
    }

    /**
     * Registers the job on every call but attaches the pipeline only when the subject has no
     * observer, so repeated calls for one key share one subscription. An error anywhere in it ends
     * that subscription after logging and removing the job; the subject then has no observer and
     * the next call subscribes anew.
     */
    fun submitJobWithRetry(job: Job, inspectionSubject: PublishSubject<Job>, inspectionContext: InspectionContext, action: String, trip: Trip?, car: Car?) {
        registerJob(job)
        // Only one subscription per subject
        if (!inspectionSubject.hasObservers()) {
            // Each emitted job with the given action is dropped from its context. The pipeline
            // continues only while this job (its own action) is still registered there, and then
            // uploads every pending inspection it finds.
            inspectionSubject
                .map { doneJob -> removeJobFromContext(trip, car, doneJob, action) }
                .filter { jobs ->
                    !hasNoMatchingJob(
                        jobs = jobs,
                        inspectionContext = inspectionContext.typeName,
                        action = job.action!!,
                        entityContextType = job.inspectionEntityContextType
                    )
                }
                .observeOn(Schedulers.from(executors))
                .flatMap {
                    // The map and filter above run on the emitting thread; from here on work moves
                    // to the executor pool, and each emission that passes the filter queries and
                    // uploads anew.
                    queryPendingInspections(
                        inspectionEntityType = job.inspectionEntityContextType,
                        trip = trip,
                        car = car,
                        inspectionContext = inspectionContext
                    )
                }
                .flatMap { pendingInspections ->
                    createInspectionTasks(trip, car, pendingInspections)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { results ->
                        handlePostUploadResults(results, job)
                    },
                    {
                        CrashReporter.logException(it)
                        removeJobAndNotify(job)
                    }
                )
                .also { compositeDisposable.add(it) }
        }
    }

    /**
     * A failed create (no inspection) passes unchanged; a created inspection with a non-blank
     * server id and a stored entity id is reloaded to decide on appending; a created inspection
     * missing either id is marked for reschedule. Example: an inspection whose id is null takes
     * the reschedule branch.
     */
    private fun reloadOrPass(dataModel: InspectionResultDataModel, inspectionEntity: GAInspectionEntity): Single<InspectionResultDataModel> {
        return if (dataModel.inspection == null) {
            Single.just(dataModel)
        } else if (!dataModel.inspection.id.isNullOrBlank() && inspectionEntity.id != null) {
            // Need to reload and to make sure that we have no cached data and comments,
            // otherwise we'll re-schedule for uploading for them
            reloadInspectionDataModel(dataModel = dataModel, inspectionEntity = inspectionEntity)
        } else {
            Single.just(dataModel.copy(needRescheduleUploadInspection = true))
        }
    }

    /**
     * Calls the create use case on the executor pool, wraps a returned inspection in a result,
     * turns any create error into a failure result, then applies reloadOrPass; errors are absorbed
     * only before that last step.
     */
    fun createInspectionSingle(trip: Trip?, car: Car?, inspectionEntity: GAInspectionEntity): Single<InspectionResultDataModel> {
        return createInspectionUseCase.getRxSingle(
            CreateTripInspectionInput(
                trip = trip,
                car = car,
                inspectionEntity = inspectionEntity,
            )
        )
            .subscribeOn(Schedulers.from(executors))
            .map { inspection ->
                InspectionResultDataModel(inspection)
            }
            .onErrorReturn { inspection ->
                toFailureDataModel(inspection)
            }
            .flatMap { dataModel ->
                reloadOrPass(dataModel, inspectionEntity)
            }
    }

    /**
     * Logs the error and decides whether the inspection is rescheduled: an HTTP 409 from Retrofit
     * gives no reschedule, while any other Retrofit error or other throwable gives one. The model
     * has no inspection, so reloadOrPass passes it unchanged.
     */
    private fun toFailureDataModel(inspection: Throwable): InspectionResultDataModel {

        CrashReporter.logException(inspection)
        val needRetry = when (inspection) {
            is RetrofitException -> {
                // Only retry if not conflict(409)
                !(inspection.getKind() == RetrofitException.ErrorKind.HTTP && inspection.getStatusCode() == 409)
            }
            else -> true
        }
        return InspectionResultDataModel(
            needRescheduleUploadInspection = needRetry
        )
    }

    companion object {
        /**
         * Size of the default fixed thread pool behind every Schedulers.from(executors) hop when
         * no executor is injected.
         */
        private const val MAX_THREADS = 10
    }
}
