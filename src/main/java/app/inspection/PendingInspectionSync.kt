/*
 * Retries inspection data that was left unsynced and reports the outcome as a WorkManager result.
 * getRxSingle loads every stored inspection and pairs each one with its pending photos and
 * comments. convertDataSet turns these into one upload Single per unsent item, and getRxSingle
 * waits for all of them to finish. It then calls checkFullyUploaded, which re-reads the pending
 * data to choose between success and retry. The allUploadedInspections list is filled in the first
 * step and read only in the last.
 */
package app.inspection

import androidx.work.ListenableWorker
import app.inspection.photo.InspectionPhotoUploader
import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.network.model.PendingInspectionDataModel
import io.reactivex.Single
import inspection2.InspectionState
import timber.log.Timber

class PendingInspectionSync @javax.inject.Inject constructor(
   private val inspectionRepo: InspectionRepository,
   private val photoRepo: InspectionPhotoUploader
) : RxUseCase<Any, ListenableWorker.Result> {

   /**
    * The input is ignored. An error that escapes any of the merged upload Singles fails the
    * returned Single as an error rather than producing retry.
    */
   override fun getRxSingle(input: Any): Single<ListenableWorker.Result> {
      // This list is filled inside the first map, so the final check re-reads exactly the
      // inspections loaded in this run, after all uploads have ended.
      val allUploadedInspections = ArrayList<GAInspectionEntity>()
      return inspectionRepo.getAllInspections()
         .map { inspectionEntities: List<GAInspectionEntity> ->
            allUploadedInspections.addAll(inspectionEntities)
            // When there is no pending data, the photo and comment lists are empty, so that
            // inspection adds no uploads but is still re-checked at the end.
            return@map inspectionEntities.map { inspectionEntity: GAInspectionEntity ->
               val inspectionInput: InspectionState? = inspectionRepo.getPendingData(
                  inspectionEntity.id!!
               )
               PendingInspectionDataModel(
                  inspection = inspectionEntity,
                  photos = inspectionInput?.photos ?: emptyList(),
                  comments = inspectionInput?.comments ?: emptyList()
               )
            }
         }.flatMap { convertedDataSet: List<PendingInspectionDataModel> ->
            return@flatMap Single.merge(convertDataSet(convertedDataSet)).toList()
         }.map {
            // The emitted list of upload results is discarded; only the re-read saved-to-server
            // flags decide the result.
            return@map if (checkFullyUploaded(allUploadedInspections)) ListenableWorker.Result.success()
            else ListenableWorker.Result.retry()
         }
   }

   /*
    *  collect photos with saved status == false and upload them and comments again
    */
   private fun convertDataSet(dataSet: List<PendingInspectionDataModel>): List<Single<Long>> {
      val uploadProcess = mutableListOf<Single<Long>>()
      dataSet.forEach { pendingData ->
         val inspectionEntity = pendingData.inspection
         // Each photo takes at most one path. A photo whose file was not uploaded is sent again in
         // full, one that was uploaded but not saved to the server is only appended, and one with
         // both flags set is skipped.
         pendingData.photos.forEach { inspectionPhotoEntity ->
            if (!inspectionPhotoEntity.isPhotoUploaded) {
               uploadProcess.add(resubmitFailedPhoto(inspectionEntity, inspectionPhotoEntity))
            } else if (!inspectionPhotoEntity.isSavedToServer) {
               uploadProcess.add(
                  InspectionSync.appendPhoto(
                     inspectionEntity,
                     inspectionRepo,
                     inspectionPhotoEntity
                  )
               )
            }
         }
         // Comments already saved to the server are filtered out before they are appended.
         uploadProcess.addAll(
            InspectionSync.appendComments(
               inspectionEntity,
               inspectionRepo,
               pendingData.comments.filter { inspectionCommentEntity -> !inspectionCommentEntity.isSavedToServer })
         )
      }
      return uploadProcess
   }

   /**
    * Uploads one photo again and, on success, appends it to the trip or car chosen by the
    * inspection's typeId. Apart from an error in the upload itself, every outcome emits a Long,
    * and Long.MAX_VALUE is emitted wherever nothing was appended or the append failed.
    */
   private fun resubmitFailedPhoto(
      inspectionEntity: GAInspectionEntity,
      failedToUploadInspectionPhoto: GAInspectionPhotoEntity
   ): Single<Long> {
      val contextId = inspectionEntity.contextId
      val inspectionId = inspectionEntity.inspectionId
      // Without both ids the photo is skipped here, so the final check can still find it unsaved.
      if (contextId.isNullOrBlank() || inspectionId.isNullOrBlank()) {
         return Single.just(Long.MAX_VALUE)
      }

      // Both ids come from contextId, and at most one of them is set. A typeId that matches
      // neither type leaves both null, which ends in the Long.MAX_VALUE branch.
      val tripId =
         if (inspectionEntity.typeId == GAInspectionEntityContextType.TRIP_INSPECTION.type) contextId else null
      val carId =
         if (inspectionEntity.typeId == GAInspectionEntityContextType.CAR_INSPECTION.type) contextId else null
      return photoRepo.uploadInspectionPhoto(
         failedToUploadInspectionPhoto,
         failedToUploadInspectionPhoto.parentInspectionEntityId,
         inspectionEntity.report?.type,
         tripId,
         carId,
         inspectionEntity.inspectionContext
      ).flatMap { photoEntity: GAInspectionPhotoEntity ->
         if (photoEntity.isPhotoUploaded) {
            // photo upload success!
            // now sync the photo with inspection data
            failedToUploadInspectionPhoto.also {
               // The flag is set on the entity that was passed in, not the returned one, so that
               // same entity is then passed to appendTripPhoto or appendCarPhoto.
               it.isPhotoUploaded = true
            }
            return@flatMap if (!tripId.isNullOrBlank()) {
               inspectionRepo.appendTripPhoto(
                  tripId,
                  inspectionId,
                  failedToUploadInspectionPhoto,
                  inspectionEntity.id
               ).onErrorReturn { e ->
                  // log the error and go on
                  Timber.e(e)
                  // Append errors are logged and replaced by a value so they do not fail the
                  // merged uploads; the final check then decides whether to retry.
                  return@onErrorReturn Long.MAX_VALUE
               }
            } else {
               (if (!carId.isNullOrBlank()) {
                  inspectionRepo.appendCarPhoto(
                     carId,
                     inspectionId,
                     failedToUploadInspectionPhoto,
                     inspectionEntity.id
                  )
               } else {
                  Single.just(Long.MAX_VALUE)
               }).onErrorReturn { e ->
                  // log the error and go on
                  Timber.e(e)
                  return@onErrorReturn Long.MAX_VALUE
               }
            }
         } else Single.just(Long.MAX_VALUE)
      }
   }

   /*
   * check all photos and comments of the uploaded inspections are saved to the server
   * */
   private fun checkFullyUploaded(allUploadedInspections: List<GAInspectionEntity>): Boolean {
      // Once success turns false it never becomes true again. For example, with inspection A fully
      // saved and inspection B holding one unsaved comment, A leaves success true and B sets it
      // false, which gives retry. An inspection with a null id or no pending data counts as saved,
      // and an empty list yields true.
      var success = true
      allUploadedInspections.forEach { inspectionEntity ->
         inspectionEntity.id?.let { inspectionId ->
            val freshData: InspectionState? = inspectionRepo.getPendingData(
               inspectionId
            )
            if (freshData != null) {
               if (freshData.photos.any { !it.isSavedToServer }) {
                  success = false
               }
               if (success) {
                  success = freshData.comments.all { it.isSavedToServer }
               }
            }
         }
      }
      return success
   }
}
