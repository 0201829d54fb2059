/*
 * Keeps inspection records, photos and comments in a local database through InspectionDao and
 * sends them to trip-scoped and car-scoped inspection endpoints. Local records are checked and
 * their interior/exterior flags filled in by the prepare methods before they are counted or
 * inserted. An upload runs validateForUpload, then buildInspectionRequest, then the service call
 * wrapped by chainInspectionUpload. That wrapper retries through RetryPolicy and, on success,
 * saveInspectionData stores the server id and reconciles photos and comments with the local rows.
 * Entities passed in are changed in place (report, inspectionId, saved flags, parent ids), so
 * callers see those changes afterwards.
 */
package app.inspection.photo

import api.ApiServices
import app.crashreport.CrashReporter
import app.database.dao.InspectionDao
import com.raltatia.api_getaround.api.CarInspectionApi
import com.raltatia.api_getaround.api.TripInspectionApi
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.request.InspectionRequest
import com.raltatia.api_getaround.model.response.InspectionsResponse
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.network.model.PendingInspectionDataModel
import com.raltatia.util.Clock
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import timber.log.Timber
import javax.inject.Inject

/**
 * ApiServices is used only here to build the two services; clock sets the time budget that limits
 * retries of full inspection uploads.
 */
class InspectionRepository @Inject constructor(
    retrofitProvider: ApiServices,
    private val inspectionDao: InspectionDao,
    private val clock: Clock
) {
    /**
     * Both services come from the same swaggerService; trip calls take a trip id and car calls
     * take a car id as the context id.
     */
    private val tripInspectionService = retrofitProvider.swaggerService.create(TripInspectionApi::class.java)
    private val carService = retrofitProvider.swaggerService.create(CarInspectionApi::class.java)

    /**
     * Any error from the DAO read becomes an empty list, so subscribers get no error from this
     * read.
     */
    fun getAllInspections(): Single<List<GAInspectionEntity>> {
        return inspectionDao.getPendingInspections()
            .onErrorReturn { emptyList() }
    }

    fun getInspectionEntity(entityId: Long) =
        inspectionDao.getInspectionById(entityId)

    fun getPendingData(inspectionEntityId: Long) =
        inspectionDao.getRecordById(inspectionEntityId)

    fun getAllPhotos(): Single<List<GAInspectionPhotoEntity>> {
        return inspectionDao.getAllPhotos()
            .onErrorReturn { emptyList() }
    }

    fun getAllComments(): Single<List<GAInspectionCommentEntity>> {
        return inspectionDao.getAllComments()
            .onErrorReturn { emptyList() }
    }

    /**
     * The context type filter keeps trip records that share the same id and context string out of
     * car results.
     */
    fun getCarInspectionEntities(
        carId: String,
        inspectionContext: String
    ): Single<List<GAInspectionEntity>> {
        return inspectionDao.getInspections(
            carId, inspectionContext,
            GAInspectionEntityContextType.CAR_INSPECTION.type
        )
    }

    fun getTripInspectionEntities(tripId: String, inspectionContext: String): Single<List<GAInspectionEntity>> {
        return inspectionDao.getInspections(
            tripId,
            inspectionContext,
            GAInspectionEntityContextType.TRIP_INSPECTION.type
        )
    }

    /**
     * A response whose items are null maps to an empty list through TripInspectionsMapper.
     */
    fun fetchTripInspections(tripId: String, xFields: String): Single<List<Inspection>> {
        return tripInspectionService.getInspections(
            xFields = xFields,
            tripId = tripId
        ).map(TripInspectionsMapper)
    }

    fun fetchCarInspections(carId: String, xFields: String): Single<List<Inspection>> {
        return carService.getInspections(
            xFields = xFields,
            carId = carId
        ).map(CarInspectionsMapper)
    }

    /**
     * Returns the DAO row id directly rather than wrapping it in a Single.
     */
    fun insertInspection(inspectionEntity: GAInspectionEntity): Long {
        return inspectionDao.insertInspectionReturnId(inspectionEntity)
    }

    /**
     * Returns an error before any DAO query if the context id, context or report type is blank or
     * typeId is null, which is what makes the !! calls below hold; null exterior or interior flags
     * are sent to the query as false.
     */
    fun saveInspectionEntity(inspectionEntity: GAInspectionEntity): Single<GAInspectionEntity> {
        with(inspectionEntity) {
            if (contextId.isNullOrBlank() || inspectionContext.isNullOrBlank() || report?.type.isNullOrBlank() || typeId == null) {
                return Single.error(IllegalStateException("Illegal data"))
            }

            return inspectionDao.getInspectionReport(
                contextId!!, inspectionContext!!, report!!.type!!,
                report?.source, report?.exterior ?: false, report?.interior
                    ?: false, typeId!!
            )
        }
    }

    /**
     * Unlike saveInspectionEntity, typeId is not checked here. When both flags are already set,
     * the entity is counted as given. Otherwise the missing flags become false on the caller's own
     * entity before counting; for example, exterior=true and interior=null becomes exterior=true
     * and interior=false.
     */
    fun prepareCarInspection(inspectionEntity: GAInspectionEntity): Single<Int> {
        with(inspectionEntity) {
            if (contextId.isNullOrBlank() || inspectionContext.isNullOrBlank() || report?.type.isNullOrBlank()) {
                return Single.error(IllegalStateException("Illegal data"))
            }

            if (report?.interior != null && report?.exterior != null) {
                return inspectionDao.countInspections(this)
            }

            // Missing interior/exterior flags default to false
            return if (report != null) {
                val copy = report!!.copy(
                    exterior = report?.exterior ?: false,
                    interior = report?.interior ?: false
                )
                inspectionEntity.report = copy
                inspectionDao.countInspections(this)
            } else {
                val copy = InspectionReport(exterior = false, interior = false)
                inspectionEntity.report = copy
                inspectionDao.countInspections(this)
            }
        }
    }

    /**
     * Same checks and flag filling as prepareCarInspection, but the entity is inserted and the new
     * row id is emitted instead of a count.
     */
    fun prepareTripInspection(inspectionEntity: GAInspectionEntity): Single<Long> {
        with(inspectionEntity) {
            if (contextId.isNullOrBlank() || inspectionContext.isNullOrBlank() || report?.type.isNullOrBlank()) {
                return Single.error(IllegalStateException("Illegal data"))
            }

            if (report?.interior != null && report?.exterior != null) {
                return inspectionDao.insertInspection(inspectionEntity)
            }

            // Missing interior/exterior flags default to false
            return if (report != null) {
                val copy = report!!.copy(
                    exterior = report?.exterior ?: false,
                    interior = report?.interior ?: false
                )
                inspectionEntity.report = copy
                inspectionDao.insertInspection(inspectionEntity)
            } else {
                val copy = InspectionReport(exterior = false, interior = false)
                inspectionEntity.report = copy
                inspectionDao.insertInspection(inspectionEntity)
            }
        }
    }

    fun countInspectionUploads(inspectionEntity: GAInspectionEntity): Single<Int> {
        return inspectionDao.countInspectionsFor(inspectionEntity)
    }

    /**
     * The local comment is written only after the server accepts the append; if the call fails,
     * nothing is stored locally.
     */
    fun appendTripComment(
        tripId: String,
        inspectionId: String,
        inspectionComment: GAInspectionCommentEntity,
        parentId: Long?
    ): Single<Long> {
        return tripInspectionService.appendComment(
            xFields = "created_at",
            tripId = tripId,
            inspectionId = inspectionId,
            comment = inspectionComment.toAppendRequest()
        ).chainCommentUpload(inspectionComment, parentId)
    }

    /**
     * Car counterpart of appendTripComment, keyed by car id and sharing the same post-success
     * local write.
     */
    fun appendCarComment(
        carId: String, inspectionId: String,
        inspectionComment: GAInspectionCommentEntity,
        parentId: Long?
    ): Single<Long> {
        return carService.appendComment(
            xFields = "created_at",
            carId = carId,
            inspectionId = inspectionId,
            comment = inspectionComment.toAppendRequest()
        ).chainCommentUpload(inspectionComment, parentId)
    }

    /**
     * The local photo is written only after the server accepts it, through chainPhotoUpload.
     */
    fun appendTripPhoto(
        tripId: String, inspectionId: String,
        inspectionPhoto: GAInspectionPhotoEntity, parentId: Long?
    ): Single<Long> {
        return tripInspectionService.appendPhoto(
            xFields = "created_at",
            tripId = tripId,
            inspectionId = inspectionId,
            photo = inspectionPhoto.toAppendRequest()
        )
            .chainPhotoUpload(inspectionPhoto, parentId)
    }

    fun appendCarPhoto(
        carId: String, inspectionId: String,
        inspectionPhoto: GAInspectionPhotoEntity, parentId: Long?
    ): Single<Long> {
        return carService.appendPhoto(
            xFields = "created_at",
            carId = carId,
            inspectionId = inspectionId,
            photo = inspectionPhoto.toAppendRequest()
        )
            .chainPhotoUpload(inspectionPhoto, parentId)
    }

    /**
     * The server's response value is not used. An existing parent id is kept, and parentId only
     * fills in a missing one. The comment is marked saved and inserted, and the result is the id
     * from insertCommentAsync.
     */
    private fun Single<InspectionComment>.chainCommentUpload(
        inspectionComment: GAInspectionCommentEntity,
        parentId: Long?
    ): Single<Long> {
        return flatMap {
            if (inspectionComment.parentInspectionEntityId == null && parentId != null) {
                inspectionComment.parentInspectionEntityId = parentId
            }
            inspectionComment.isSavedToServer = true
            inspectionDao.insertCommentAsync(inspectionComment)
        }
    }

    /**
     * Mirrors chainCommentUpload for photos: a parent id already on the photo wins over parentId,
     * and the result is the id from insertInspectionPhoto.
     */
    private fun Single<InspectionPhoto>.chainPhotoUpload(
        inspectionPhoto: GAInspectionPhotoEntity, parentId: Long?
    ): Single<Long> {
        return flatMap {
            if (inspectionPhoto.parentInspectionEntityId == null && parentId != null) {
                inspectionPhoto.parentInspectionEntityId = parentId
            }
            inspectionPhoto.isSavedToServer = true
            inspectionDao.insertInspectionPhoto(inspectionPhoto)
        }
    }

    fun saveComment(commentEntity: GAInspectionCommentEntity) =
        inspectionDao.insertCommentAsync(commentEntity)

    /**
     * Unlike the append helpers, this always overwrites any parent id already on the comment.
     */
    fun saveCommentWithParent(
        commentEntity: GAInspectionCommentEntity,
        parentId: Long
    ): Single<Long> {
        commentEntity.parentInspectionEntityId = parentId
        return saveComment(commentEntity)
    }

    /**
     * A validation failure comes back as Single.error without any network call. contextId!! holds
     * because validation rejects a blank context id, and a null xField is sent as "*".
     */
    fun uploadCarInspection(
        inspectionEntity: GAInspectionEntity,
        photos: List<GAInspectionPhotoEntity>?,
        comments: List<GAInspectionCommentEntity>?,
        xField: String?
    ): Single<Inspection> {
        val e = validateForUpload(inspectionEntity, photos, GAInspectionEntityContextType.CAR_INSPECTION)
        if (e == null) {
            // Build request
            val body = buildInspectionRequest(inspectionEntity, photos, comments)

            // Post data to server
            return carService.createInspection(
                xFields = xField ?: "*",
                carId = inspectionEntity.contextId!!,
                request = body
            )
                .chainInspectionUpload(
                    inspectionEntity,
                    photos,
                    comments
                )
        }

        return Single.error(e)
    }

    /**
     * Same flow as uploadCarInspection, but the entity's typeId must match the trip context type,
     * and the post goes to the trip endpoint keyed by contextId.
     */
    fun uploadTripInspection(
        tripInspectionEntity: GAInspectionEntity,
        photos: List<GAInspectionPhotoEntity>?,
        comments: List<GAInspectionCommentEntity>?,
        xField: String?
    ): Single<Inspection> {
        val e = validateForUpload(
            tripInspectionEntity,
            photos,
            GAInspectionEntityContextType.TRIP_INSPECTION
        )
        if (e == null) {
            // Build request
            val body = buildInspectionRequest(tripInspectionEntity, photos, comments)

            // Post data to server
            return tripInspectionService.createInspection(
                xFields = xField ?: "*",
                tripId = tripInspectionEntity.contextId!!,
                request = body
            )
                .chainInspectionUpload(
                    tripInspectionEntity,
                    photos,
                    comments
                )
        }

        return Single.error(e)
    }

    /**
     * Returns the first problem found, or null when the entity may be uploaded. Checks run in
     * order: required text fields, then the context type, then the photo count. For example, a
     * record with the trip typeId passed to the car upload fails the second check; a walkaround
     * with null photos counts 0, logs details and fails the third.
     */
    private fun validateForUpload(
        inspectionEntity: GAInspectionEntity,
        photos: List<GAInspectionPhotoEntity>?,
        contextType: GAInspectionEntityContextType
    ): IllegalStateException? {
        val type = inspectionEntity.report?.type
        if (inspectionEntity.inspectionContext.isNullOrBlank() ||
            inspectionEntity.contextId.isNullOrBlank() ||
            type.isNullOrBlank()
        ) {
            return IllegalStateException("Missing data")
        }

        // Check that the entity corresponds to the requested context type
        if (inspectionEntity.typeId == null || inspectionEntity.typeId != contextType.type) {
            return IllegalStateException("Try to upload other type of inspection")
        }

        val photosCount = (photos ?: emptyList()).size
        if (type == InspectionType.WALKAROUND.serverType && photosCount < 1) {
            CrashReporter.logMessage("Trip Inspection: $inspectionEntity")
            CrashReporter.logMessage("Uploaded photos count: $photosCount")
            CrashReporter.logMessage("Photos: $photos")
            return IllegalStateException("Walkaround photos required at least 1")
        }
        return null
    }

    /**
     * Flags go through takeIf, so true and null pass unchanged and false becomes null. For
     * example, exterior=false and interior=true is sent as exterior=null and interior=true. The
     * flags are put on a copy, so the entity's own report keeps false. Null or empty photo and
     * comment lists are sent as null rather than as empty lists.
     */
    private fun buildInspectionRequest(
        inspectionEntity: GAInspectionEntity,
        photos: List<GAInspectionPhotoEntity>?,
        comments: List<GAInspectionCommentEntity>?
    ): InspectionRequest {
        // A false flag is sent as null
        val exterior = inspectionEntity.report?.exterior
            .takeIf { inspectionEntity.report?.exterior != false }
        val interior = inspectionEntity.report?.interior
            .takeIf { inspectionEntity.report?.interior != false }
        return InspectionRequest(
            inspectionContext = inspectionEntity.inspectionContext!!,
            report = inspectionEntity.report!!.copy(exterior = exterior, interior = interior),
            comments = comments.takeIf { !it.isNullOrEmpty() }
                ?.map {
                    InspectionComment(
                        text = it.text,
                        waypoint = it.waypoint,
                        written_at = it.writtenAt
                    )
                }?.toMutableList(),
            photos = photos.takeIf { !it.isNullOrEmpty() }
                ?.map {
                    InspectionPhoto(
                        taken_at = it.takenAt, url = it.url, waypoint = it.waypoint
                    )
                }?.toMutableList()
        )
    }

    /**
     * RetryPolicy gets 21 retries within one hour measured from subscription. No timeUnit is
     * passed, so the delays are in seconds: 1, 4, 9 and so on up to 441. All 21 waits add up to
     * 3311 s, just under the hour before request time is counted. A failure while saving in
     * doOnSuccess is not retried; it reaches doOnError and the subscriber as an error.
     */
    private fun Single<Inspection>.chainInspectionUpload(
        inspectionEntity: GAInspectionEntity,
        photos: List<GAInspectionPhotoEntity>?,
        comments: List<GAInspectionCommentEntity>?
    ): Single<Inspection> {
        return retryWhen {
            RetryPolicy.retryOnErrors(
                it, 21, clock.elapsedRealtime(),
                TimeUnit.HOURS.toMillis(1), clock = clock
            )
        }
            .doOnSuccess {
                // Saving data received from the server
                saveInspectionData(
                    inspectionEntity,
                    photos,
                    comments,
                    it
                )
            }
            .doOnError { ErrorLogFunction(it) }
    }

    /**
     * A response with no id or no car id throws, so a post the server accepted still ends in an
     * error and nothing is stored. Otherwise the server id is put on the entity and the entity is
     * re-inserted. Then entity.id becomes the parent for new photo and comment rows.
     */
    private fun saveInspectionData(
        entity: GAInspectionEntity,
        localPhotoEntities: List<GAInspectionPhotoEntity>?,
        localCommentEntities: List<GAInspectionCommentEntity>?,
        inspection: Inspection
    ) {
        if (inspection.id.isNullOrBlank() || inspection.car?.id.isNullOrEmpty()) {
            throw RetrofitException.createUnexpectedError(
                RetrofitError(
                    IllegalStateException("Unexpected exception")
                )
            )
        }
        entity.inspectionId = inspection.id
        inspectionDao.insertInspectionReturnId(entity)

        syncPhotos(entity.id, inspection.photos, localPhotoEntities)
        syncComments(entity.id, inspection.comments, localCommentEntities)
    }

    /**
     * Local photos are matched to server photos by takenAt; associateBy keeps the last local photo
     * when takenAt repeats. A server photo with no match gets a new row under tripEntityId. A
     * photo is marked saved only when the server returned a url. The local file is deleted after
     * each insert whether or not a url was present.
     */
    private fun syncPhotos(
        tripEntityId: Long?,
        inspectionPhotos: List<InspectionPhoto>?,
        localPhotoEntities: List<GAInspectionPhotoEntity>?
    ) {
        val localPhotos = localPhotoEntities?.associateBy { it.takenAt }

        inspectionPhotos
            ?.forEach {
                CrashReporter.logMessage(
                    "photo url from inspection endpoint: ${it.url}"
                )
                val entityToSave = localPhotos?.get(it.taken_at)
                    ?: GAInspectionPhotoEntity(
                        waypoint = it.waypoint, takenAt = it.taken_at,
                        parentInspectionEntityId = tripEntityId
                    )

                if (!it.url.isNullOrBlank()) {
                    entityToSave.url = it.url!!
                    entityToSave.isSavedToServer = true
                }

                inspectionDao.insertPhotoReturnId(entityToSave)

                // The local copy is no longer needed once the photo is saved
                if (!entityToSave.localPath.isNullOrBlank()) {
                    File(entityToSave.localPath!!).takeIf { it.exists() }?.delete()
                }
            }
    }

    /**
     * A server comment reuses a local row only if both text and waypoint match. If the text
     * matches but the waypoint differs, the local row is left unchanged and a new saved row is
     * inserted under tripEntityId. When texts repeat among local comments, the last one is kept by
     * associateBy.
     */
    private fun syncComments(
        tripEntityId: Long?,
        inspectionComment: List<InspectionComment>?,
        localCommentEntities: List<GAInspectionCommentEntity>?
    ) {
        val localComments = localCommentEntities?.associateBy { it.text }
        inspectionComment
            ?.forEach {
                val entityToSave = localComments?.get(it.text)

                if (entityToSave != null && entityToSave.waypoint == it.waypoint) {
                    entityToSave.isSavedToServer = true
                    inspectionDao.insertComment(entityToSave)
                } else {
                    inspectionDao.insertComment(
                        GAInspectionCommentEntity(
                            text = it.text, writtenAt = it.written_at,
                            waypoint = it.waypoint, isSavedToServer = true,
                            parentInspectionEntityId = tripEntityId
                        )
                    )
                }
            }
    }

    /**
     * Only status is updated here; the trip context type is passed with the id alongside the trip
     * id.
     */
    fun deleteTripInspections(tripId: String) {
        inspectionDao.updateStatus(tripId, GAInspectionEntityContextType.TRIP_INSPECTION.type)
    }

    fun deleteCarInspections(carId: String) {
        inspectionDao.updateStatus(carId, GAInspectionEntityContextType.CAR_INSPECTION.type)
    }

    /**
     * Errors from getAllInspections reach the subscriber, unlike in getAllInspections above. Each
     * record's photos and comments are read with getRecordById inside flatMap, and a record with a
     * null id gets empty lists.
     */
    fun getAllPendingInspections(): Single<List<PendingInspectionDataModel>> {
        return inspectionDao.getAllInspections()
            .flatMap { inspections ->
                val tasks = inspections.map { gaInspectionEntity ->
                    val pendingData = gaInspectionEntity.id?.let { id ->
                        inspectionDao.getRecordById(id)
                    }
                    PendingInspectionDataModel(
                        gaInspectionEntity,
                        pendingData?.photos ?: emptyList(),
                        pendingData?.comments ?: emptyList()
                    )
                }
                Single.just<List<PendingInspectionDataModel>>(tasks)
            }
    }

    /**
     * Turns a null items list into an empty list; CarInspectionsMapper below does the same for car
     * responses.
     */
    private object TripInspectionsMapper :
        (InspectionsResponse) -> List<Inspection> {
        override fun invoke(it: InspectionsResponse) = it.items.orEmpty()
    }

    private object CarInspectionsMapper :
        (InspectionsResponse) -> List<Inspection> {
        override fun invoke(it: InspectionsResponse) = it.items.orEmpty()
    }

    /**
     * Only logs to Timber and CrashReporter; as a doOnError callback, it leaves the error flowing
     * on to the subscriber.
     */
    private object ErrorLogFunction : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            Timber.e(e)
            CrashReporter.logException(e)
        }
    }

    /**
     * Errors are zipped with counts from 1 to maxRetryTimes+1, so each error carries its attempt
     * number. retryOrRethrow either returns that number, which schedules a delayed retry, or
     * throws, which ends retryWhen with that error. With 21 retries allowed, the 22nd error has
     * count 22 and is rethrown.
     */
    companion object RetryPolicy {
        fun retryOnErrors(
            errors: Flowable<Throwable>,
            maxRetryTimes: Int,
            startTime: Long,
            maxTimeLimit: Long,
            timeUnit: TimeUnit? = TimeUnit.SECONDS,
            clock: Clock
        ): Flowable<Long> = errors.zipWith(
            Flowable.range(1, maxRetryTimes + 1),
            { error, retryCount ->
                retryOrRethrow(
                    clock,
                    startTime,
                    maxTimeLimit,
                    maxRetryTimes,
                    error,
                    retryCount
                )
            }
        ).flatMap {
            // With the default SECONDS unit, retry count 3 waits 9 s before the next attempt.
            CrashReporter.logMessage("Retry times: $it")
            // Wait the square of the retry count before the next attempt
            Flowable.timer(
                Math.pow(it.toDouble(), 2.0).toLong(),
                timeUnit
            )
        }

        /**
         * Every error is reported to CrashReporter, whether it is retried or rethrown. The
         * returned count becomes the base for the delay in retryOnErrors.
         */
        private fun retryOrRethrow(
            clock: Clock,
            startTime: Long,
            maxTimeLimit: Long,
            maxRetryTimes: Int,
            error: Throwable,
            retryCount: Int
        ): Int {
            if (isTimedOut(clock, startTime, maxTimeLimit) || retryCount > maxRetryTimes || isNonRetryableError(
                    error
                )
            ) {
                CrashReporter.logException(error)
                throw error
            }
            CrashReporter.logException(error)
            return retryCount
        }

        /**
         * HTTP 401, 403 and 409 stop retrying at once; any error that is not a RetrofitException
         * is treated as retryable.
         */
        private fun isNonRetryableError(error: Throwable): Boolean {
            return if (error is RetrofitException) {
                with(error.getStatusCode()) { this == 409 || this == 401 || this == 403 }
            } else {
                false
            }
        }

        /**
         * Compares elapsedRealtime readings in the same unit as maxTimeLimit;
         * chainInspectionUpload passes one hour converted to milliseconds.
         */
        private fun isTimedOut(clock: Clock, startTime: Long, maxTimeLimit: Long) =
            (clock.elapsedRealtime() - startTime) > maxTimeLimit
    }
}
