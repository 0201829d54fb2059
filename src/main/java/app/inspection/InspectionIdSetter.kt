/*
 * Deletes trip inspections for the given id through the repository, deferred by fromCallable until
 * the Single is subscribed.
 */
package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import io.reactivex.Single
import javax.inject.Inject

class InspectionIdSetter @Inject constructor(private val inspectionRepo: InspectionRepository) :
    RxUseCase<String, Unit> {
    override fun getRxSingle(input: String): Single<Unit> = Single.fromCallable {
        inspectionRepo.deleteTripInspections(input)
    }
}
