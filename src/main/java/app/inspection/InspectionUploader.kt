/*
 * Drains the local queue of pending inspections and returns a WorkManager result. getRxSingle
 * loads every pending record, re-uploads photos not yet marked uploaded, then sends each
 * unsubmitted inspection to the trip or car endpoint chosen by its typeId. classifyError turns
 * each upload outcome into an InspectionAndAction, and dispatchAction routes it to success
 * tracking, failure tracking, or a refresh that re-reads remote inspections through a per-instance
 * cache. After all uploads the pending queue is read again, and the worker reports success only
 * when it is empty, otherwise retry.
 */
package app.inspection

import android.content.SharedPreferences
import androidx.work.ListenableWorker
import app.analytics2.InspectionAnalytics
import app.crashreport.CrashReporter
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.inspection.photo.InspectionPhotoUploader
import app.inspection.photo.InspectionRepository
import app.repo2.CarRepo
import app.repo2.TripRepo
import app.usecase.RxUseCase
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.network.model.PendingInspectionDataModel
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements RxUseCase without using its input; all work starts from getRxSingle, and the only
 * mutable state is inspectionsCache, which persists across calls on the same instance.
 */
class InspectionUploader @javax.inject.Inject constructor(
    private val inspectionRepo: InspectionRepository,
    private val photoRepo: InspectionPhotoUploader,
    private val tripRepo: TripRepo,
    private val carRepo: CarRepo,
    private val instrumentation: InspectionAnalytics,
    private val preferences: SharedPreferences,
    private val launchDarklyManager: LaunchDarklyManager,
) : RxUseCase<Any?, ListenableWorker.Result> {

    /**
     * Carries one upload outcome: inspection is set only on the CONTINUE path, error only on
     * FAILED results from classifyError, and REFRESH_OR_DELETE carries neither.
     */
    private data class InspectionAndAction(
        val inspection: Inspection? = null,
        val action: String,
        val error: Throwable? = null
    )

    /**
     * Remote inspection lists keyed by contextId and typeId; refreshInspections writes entries and
     * nothing here removes them, while an empty list counts as a miss and is fetched again.
     */
    private val inspectionsCache = ConcurrentHashMap<String, List<Inspection>>()

    /**
     * Returns an error Single for a record lacking context id, report type or context; otherwise
     * it emits the upload count for a walkaround with no photos, or whatever the chosen
     * dispatchAction path emits.
     */
    private fun uploadInspections(dataModel: PendingInspectionDataModel): Single<Any> {
        val inspection = dataModel.inspection
        val inspectionType = inspection.report?.type
        val inspectionContext = inspection.inspectionContext
        val contextId = inspection.contextId

        // An inspection without context id, report type or context can't be uploaded
        if (contextId.isNullOrBlank() || inspectionType.isNullOrBlank() || inspectionContext.isNullOrBlank()) {
            return Single.error(
                IllegalStateException("Could not upload inspections for trip without tripId")
            )
        }

        /**
         * Photos without a waypoint get a default one, so every photo sent carries a waypoint;
         * photos that already have one pass through unchanged.
         */
        val photos = dataModel.photos.map { photo ->
            photo.takeUnless { photo.waypoint == null }
                ?: photo.copy(waypoint = Waypoint.createDefaultWaypoint())
        }

        /**
         * A walkaround with no photos is treated as unrecoverable: it is logged and only counted
         * through countInspectionUploads, skipping the fetch and the upload; map discards the
         * count to fit Single<Any>.
         */
        if (inspectionType == InspectionType.WALKAROUND.serverType && photos.isEmpty()) {
            CrashReporter.logException(
                IllegalStateException("Remove unrecoverable inspection for trip: $contextId and its context: $inspectionContext, inspection type: $inspectionType")
            )
            return inspectionRepo.countInspectionUploads(inspection).map { }
        }

        /**
         * Comments with a parentInspectionEntityId or a waypoint are kept as they are. All others
         * get a default waypoint.
         */
        val comments = dataModel.comments.map { comments ->
            comments.takeUnless { comments.parentInspectionEntityId == null && comments.waypoint == null }
                ?: comments.copy(waypoint = Waypoint.createDefaultWaypoint())
        }

        /**
         * The trip or car is fetched first so the completed-trip check and the analytics calls
         * have the entity; an unknown typeId fails here before any upload.
         */
        return when (inspection.typeId) {
            GAInspectionEntityContextType.TRIP_INSPECTION.type -> {
                tripRepo.getTrip(contextId, "id,car{id},use,renter{id}", false)
            }

            GAInspectionEntityContextType.CAR_INSPECTION.type -> {
                carRepo.getCar(contextId, "*", false)
            }

            else -> {
                Single.error(IllegalStateException("Invalid inspection type"))
            }
        }.flatMap { tripOrCar ->
            if (tripOrCar is Trip && tripOrCar.isCompleted() && inspectionContext != InspectionContext.END_TRIP.typeName && launchDarklyManager.isFlagEnabled(
                    FeatureFlag.DISABLE_RETRY_INSPECTIONS_OF_COMPLETED_TRIP
                )
            ) {
                // Throwing inside flatMap becomes an error of the returned Single. The
                // onErrorReturn below wraps only the upload call, so this error is not caught
                // there and reaches the merge in getRxSingle. END_TRIP inspections are still sent
                // for completed trips.
                throw IllegalStateException("Could not upload inspections for completed trips")
            }

            when (inspection.typeId) {
                GAInspectionEntityContextType.TRIP_INSPECTION.type -> {
                    // photos becomes null only when the list is empty; otherwise only uploaded
                    // photos are sent, so if none uploaded an empty list goes instead of null.
                    // Example: three photos with two uploaded sends those two.
                    inspectionRepo.uploadTripInspection(
                        tripInspectionEntity = inspection,
                        photos = if (photos.isEmpty()) null else photos.filter { it.isPhotoUploaded },
                        comments = if (comments.isEmpty()) null else comments,
                        xField = "id,photos,comments,car{id}"
                    )
                }
                GAInspectionEntityContextType.CAR_INSPECTION.type -> {
                    inspectionRepo.uploadCarInspection(
                        inspectionEntity = inspection,
                        photos = if (photos.isEmpty()) null else photos.filter { it.isPhotoUploaded },
                        comments = if (comments.isEmpty()) null else comments,
                        xField = "id,photos,comments"
                    )
                }
                else -> Single.error(IllegalStateException("Invalid inspection"))
            }.map { inspection ->
                InspectionAndAction(inspection = inspection, action = "CONTINUE")
            }.onErrorReturn { throwable ->
                classifyError(throwable)
            }.flatMap { action ->
                when(tripOrCar) {
                    is Trip -> {
                        // classifyError has already turned any upload failure into an action, so
                        // this step runs for both outcomes; the fetched entity decides whether a
                        // trip or a car reaches the analytics calls.
                        dispatchAction(
                            inspectionAndAction = action,
                            inspectionEntity = inspection,
                            trip = tripOrCar
                        )
                    }
                    is Car -> {
                        dispatchAction(
                            inspectionAndAction = action,
                            inspectionEntity = inspection,
                            car = tripOrCar
                        )
                    }
                    else -> {
                        // Reached only when the fetch emitted neither a Trip nor a Car, so
                        // tracking then receives neither.
                        dispatchAction(
                            inspectionAndAction = action,
                            inspectionEntity = inspection,
                        )
                    }
                }
            }
        }
    }

    /**
     * Emits one result per matched remote inspection; an empty input yields an empty list at once,
     * since merging no sources completes immediately.
     */
    private fun createTasksForInspections(
        inspections: List<Inspection>,
        inspectionEntity: GAInspectionEntity
    ): Single<List<Any>> {
        val tasks = mutableListOf<Single<out Any>>()
        inspections.forEach { inspection ->
            // Building input for instrumenting analytics
            val trip = Trip.create(
                id = inspection.trip?.id,
                car = Car.create(id = inspection.car?.id),
                renter = ExpandedUser(id = preferences.getString("userId", ""))
            )

            val car = Car.create(id = inspection.car?.id)

            instrumentation.trackSubmissionCompleted(
                trip = trip,
                car = car,
                context = inspection.context,
                report = inspection.report
            )

            // The branch depends only on the local entity's report type, so every match in one
            // call takes the same branch; walkaround, key return and fuel reports add one
            // countInspectionUploads task per match.
            val reportType = inspectionEntity.report?.type
            val isWalkaround = reportType == InspectionType.WALKAROUND.serverType
                    || reportType == InspectionType.KEY_RETURN.serverType
                    || reportType == InspectionType.FUEL.serverType
            if (isWalkaround) {
                tasks.add(inspectionRepo.countInspectionUploads(inspectionEntity))
            } else {
                // Other report types link the local entity to the server's inspection by copying
                // in its id; two matches queue two prepared copies, one per remote id.
                val newInspectionEntity = inspectionEntity.copy(inspectionId = inspection.id)
                tasks.add(inspectionRepo.prepareCarInspection(newInspectionEntity))
            }
        }
        // merge subscribes to all tasks together, so results arrive in completion order, and one
        // failing task fails the whole list.
        return Single.merge(tasks).toList()
    }

    /**
     * Runs after a 403 or 409 upload response to reconcile the local entity with the inspections
     * the server already holds.
     */
    private fun refreshInspections(inspectionEntity: GAInspectionEntity): Single<Any> {
        // The assertion holds on the path from uploadInspections, which rejects a null or blank
        // contextId before any dispatch.
        val contextId = inspectionEntity.contextId!!
        // Example: contextId abc with typeId t gives key abc-t, so trip and car lists for the same
        // id stay apart.
        val cacheKey = "$contextId-${inspectionEntity.typeId}"

        val fetchSingle = inspectionsCache[cacheKey]
            ?.takeIf { it.isNotEmpty() }
            ?.let { Single.just(it) }
            ?: when (inspectionEntity.typeId) {
                GAInspectionEntityContextType.TRIP_INSPECTION.type -> {
                    inspectionRepo.fetchTripInspections(
                        tripId = contextId,
                        xFields = "id,photos,comments,context,report{type,interior,exterior},car{id},trip{id}"
                    )
                }

                else -> {
                    inspectionRepo.fetchCarInspections(
                        carId = contextId,
                        xFields = "id,photos,comments,context,report{type,interior,exterior},car{id},trip{id}"
                    )
                }
            }.map { inspections ->
                inspections.also { inspectionsCache[cacheKey] = it }
            }

        // Handle each remote inspection that matches the local one's report type and context
        return fetchSingle
            .map { inspections ->
                inspections.filter { inspection ->
                    inspection.report?.type == inspectionEntity.report?.type
                            && inspection.context == inspectionEntity.inspectionContext
                }
            }
            .flatMap { filteredInspections ->
                createTasksForInspections(filteredInspections, inspectionEntity)
            }
    }

    /**
     * Every error is logged. Example: an HTTP 403 or 409 yields REFRESH_OR_DELETE, while an HTTP
     * 500, a non-HTTP RetrofitException or any other exception yields FAILED, with the throwable
     * kept for tracking.
     */
    private fun classifyError(throwable: Throwable): InspectionAndAction {
        CrashReporter.logException(throwable)
        return if (throwable is RetrofitException
            && throwable.getKind() == RetrofitException.ErrorKind.HTTP) {
            when (throwable.getStatusCode()) {
                403, 409 -> {
                    InspectionAndAction(action = "REFRESH_OR_DELETE")
                }
                else -> {
                    InspectionAndAction(action = "FAILED", error = throwable)
                }
            }
        } else {
            InspectionAndAction(action = "FAILED", error = throwable)
        }
    }

    /**
     * Tracking runs inside map, so it happens when the Single is subscribed rather than when it is
     * built; context and report come from the server's returned inspection.
     */
    private fun continueSubmit(
        inspectionAndAction: InspectionAndAction,
        trip: Trip? = null,
        car: Car? = null
    ): Single<Unit> {
        val inspection = inspectionAndAction.inspection
        return Single.just(Unit).map {
            instrumentation.trackSubmissionCompleted(
                trip = trip,
                car = car,
                context = inspection?.context,
                report = inspection?.report
            )
        }
    }

    /**
     * Tracks the local entity's context and report, substituting an empty string and a default
     * InspectionReport when they are null, together with the error kept by classifyError.
     */
    private fun submitFailed(
        inspectionEntity: GAInspectionEntity,
        inspectionAndAction: InspectionAndAction,
        trip: Trip? = null,
        car: Car? = null
    ): Single<Unit> {
        return Single.just(Unit).map {
            instrumentation.trackSubmissionFailed(
                trip = trip,
                car = car,
                inspectionContext = inspectionEntity.inspectionContext ?: "",
                inspectionReport = inspectionEntity.report ?: InspectionReport(),
                error = inspectionAndAction.error
            )
        }
    }

    /**
     * Routes on the action string; any other value completes with Unit and has no side effects.
     */
    private fun dispatchAction(
        inspectionAndAction: InspectionAndAction,
        inspectionEntity: GAInspectionEntity,
        trip: Trip? = null,
        car: Car? = null
    ): Single<out Any> {
        return when (inspectionAndAction.action) {
            "CONTINUE" -> continueSubmit(inspectionAndAction, trip, car)
            "REFRESH_OR_DELETE" -> refreshInspections(inspectionEntity)
            "FAILED" -> submitFailed(inspectionEntity, inspectionAndAction, trip, car)
            else -> Single.just(Unit)
        }
    }

    /**
     * Returns the model unchanged when every photo is marked uploaded; otherwise it re-uploads
     * only the pending photos, all in parallel.
     */
    private fun retryFailedPhotos(
        dataModel: PendingInspectionDataModel
    ): Single<PendingInspectionDataModel> {
        val inspection = dataModel.inspection
        val photos = dataModel.photos

        val failedPhotos = photos.filter { !it.isPhotoUploaded }
        if (failedPhotos.isEmpty()) return Single.just(dataModel)

        // contextId goes to tripId for trip inspections and to carId for car inspections; any
        // other typeId sends both as null.
        val tripId = if (inspection.typeId == GAInspectionEntityContextType.TRIP_INSPECTION.type) {
            inspection.contextId
        } else {
            null
        }
        val carId = if (inspection.typeId == GAInspectionEntityContextType.CAR_INSPECTION.type) {
            inspection.contextId
        } else {
            null
        }

        val uploadTasks = failedPhotos.map { photo ->
            photoRepo.uploadInspectionPhoto(
                photoEntity = photo,
                parentTableId = inspection.id,
                reportType = inspection.report?.type,
                tripId = tripId,
                carId = carId,
                inspectionContext = inspection.inspectionContext,
            )
        }

        // The rebuilt list puts already uploaded photos first, then the retry results in
        // completion order; a retried photo may still be unmarked, and uploadInspections then
        // leaves it out.
        return Single.merge(uploadTasks).toList().map { retriedPhotos ->
            PendingInspectionDataModel(
                inspection = inspection,
                photos = photos.filter { it.isPhotoUploaded } + retriedPhotos,
                comments = dataModel.comments
            )
        }
    }

    override fun getRxSingle(input: Any?): Single<ListenableWorker.Result> {
        // Failed photos are retried for every pending record, submitted or not, before the
        // unsubmitted ones are uploaded; an error from any merged step fails the returned Single
        // instead of giving a retry result.
        return inspectionRepo.getAllPendingInspections()
            .flatMap { pendingInspections ->
                // Retry failed photo uploads
                Single.merge(pendingInspections.map { pendingInspection ->
                    retryFailedPhotos(pendingInspection)
                }).toList()
            }
            .flatMap { pendingInspections ->
                // Upload the inspections that are not submitted yet
                val uploadSingles = pendingInspections.filter { dataModel ->
                    !dataModel.inspection.submitted
                }.map { dataModel ->
                    uploadInspections(dataModel)
                }
                // Uploads run concurrently; the next step discards the list of their results.
                Single.merge(uploadSingles).toList()
            }
            .flatMap {
                // The queue is re-read after all uploads finish, so the result reflects the stored
                // state rather than the individual upload outcomes.
                inspectionRepo.getAllPendingInspections()
            }.map { pendingInspections ->
                when {
                    // Example: three pending before and one left after gives retry; none left
                    // gives success.
                    pendingInspections.isEmpty() -> ListenableWorker.Result.success()
                    else -> ListenableWorker.Result.retry()
                }
            }
    }
}
