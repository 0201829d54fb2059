/*
 * Builds, on subscription, an AppendPhotosAndComments model from the photos and comments in an
 * inspection's pending data that are not yet marked as saved to the server. If the repository has
 * no pending data, a default InspectionState is used instead.
 */
package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import io.reactivex.Single
import inspection2.InspectionState
import javax.inject.Inject

class AppendPhotosAndCommentsFetcher @Inject constructor(private val inspectionRepo: InspectionRepository) :
    RxUseCase<Long, com.raltatia.service.model.AppendPhotosAndComments> {
    override fun getRxSingle(inspectionEntityId: Long): Single<com.raltatia.service.model.AppendPhotosAndComments> =
        Single.just(inspectionEntityId)
            .map {
                val state = inspectionRepo.getPendingData(it) ?: InspectionState()
                val uploadedPhotos = state.photos.filter { !it.isSavedToServer }
                val uploadedComments = state.comments.filter { !it.isSavedToServer }

                com.raltatia.service.model.AppendPhotosAndComments(uploadedPhotos, uploadedComments)
            }
}
