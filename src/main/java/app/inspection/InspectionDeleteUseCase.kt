/*
 * Deletes car inspections for the input string through the repository. fromCallable defers the
 * call until subscription and turns a thrown exception into the Single's error.
 */
package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import io.reactivex.Single
import javax.inject.Inject

class InspectionDeleteUseCase @Inject constructor(private val inspectionRepo: InspectionRepository) : RxUseCase<String, Unit> {

    override fun getRxSingle(input: String): Single<Unit> {
        return Single.fromCallable { inspectionRepo.deleteCarInspections(input) }
    }

}
