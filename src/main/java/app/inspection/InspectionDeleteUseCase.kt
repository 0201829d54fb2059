package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.UseCase
import io.reactivex.rxjava3.core.Single

class InspectionDeleteUseCase(private val inspectionRepo: InspectionRepository) : UseCase<String, Unit> {

    override fun getRxSingle(input: String): Single<Unit> {
        // Deletion is deferred until subscription and runs on the subscribing thread.
        return Single.fromCallable { inspectionRepo.deleteCarInspections(input) }
    }

}
