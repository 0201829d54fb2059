/*
 * Saves a trip inspection and then sends all of its photos and comments. getRxSingle first checks
 * the report type, context id and inspection context, and fails before saving if any of them is
 * null or blank. It then builds a pending model from the saved entity and merges one append Single
 * per photo with those for the comments. The result completes with Unit once every one of them has
 * finished.
 */
package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import com.raltatia.network.model.PendingInspectionDataModel
import com.raltatia.service.model.CreateTripInspectionInput
import io.reactivex.Single
import javax.inject.Inject

class TripInspectionUploader @Inject constructor(
   private val inspectionRepo: InspectionRepository
) : RxUseCase<CreateTripInspectionInput, Unit> {
   override fun getRxSingle(input: CreateTripInspectionInput): Single<Unit> =
      (
         if (input.inspectionEntity.report?.type.isNullOrBlank() ||
            input.inspectionEntity.contextId.isNullOrBlank() ||
            input.inspectionEntity.inspectionContext.isNullOrBlank()
         ) {
            Single.error(IllegalStateException("Report type/tripId/context could not be null or blank"))
         } else { // save inspection on db
            // Later steps use the entity that this save emits, not the input's entity.
            inspectionRepo.saveInspectionEntity(input.inspectionEntity)
         }
         ).map {
         PendingInspectionDataModel(
            inspection = it,
            photos = input.photos ?: emptyList(),
            comments = input.comments ?: emptyList()
         )
      }.flatMap {
         val inspection = it.inspection
         val uploadProcess = mutableListOf<Single<Long>>()
         // Each photo is appended with no check of its upload or saved flags.
         it.photos.forEach { photoEntity ->
            uploadProcess.add(
               InspectionSync.appendPhoto(
                  inspectionEntity = inspection,
                  inspectionRepo = inspectionRepo,
                  appendInspectionPhoto = photoEntity
               )
            )
         }
         // sync comments with inspection
         uploadProcess.addAll(
            InspectionSync.appendComments(
               inspectionEntity = inspection,
               inspectionRepo = inspectionRepo,
               appendInspectionComments = it.comments
            )
         )
         // An empty upload list still completes and emits Unit at once, while an error from any
         // append fails the whole Single.
         Single.merge(uploadProcess).toList().map {
            // only care about is completed or not
            return@map
         }
      }
}
