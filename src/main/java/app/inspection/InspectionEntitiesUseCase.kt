/*
 * Loads the stored inspection entities for a trip or car context and keeps only those without an
 * inspection id. It flags each kept entity as submitted and runs prepareCarInspection on it, then
 * emits that same list.
 */
package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.service.model.CreateTripInspectionInput
import io.reactivex.Single
import javax.inject.Inject

class InspectionEntitiesUseCase @Inject constructor(private val inspectionRepo: InspectionRepository) :
    RxUseCase<CreateTripInspectionInput, List<GAInspectionEntity>> {

    override fun getRxSingle(input: CreateTripInspectionInput): Single<List<GAInspectionEntity>> {
        val inspectionEntity = input.inspectionEntity
        val tripId = inspectionEntity.contextId
        val typeId = inspectionEntity.typeId
        val inspectionContext = inspectionEntity.inspectionContext
        // contextId serves as the id for both trip and car lookups; a blank id or context fails at
        // once without calling the repository.
        return if (!tripId.isNullOrBlank() && !inspectionContext.isNullOrBlank()) {
            (
                when (typeId) {
                    // typeId chooses the query; a typeId that matches neither the trip nor the car
                    // inspection type gives an "Invalid inspection" error.
                    GAInspectionEntityContextType.TRIP_INSPECTION.type -> inspectionRepo
                        .getTripInspectionEntities(tripId, inspectionContext)
                    GAInspectionEntityContextType.CAR_INSPECTION.type -> inspectionRepo
                        .getCarInspectionEntities(tripId, inspectionContext)
                    else -> Single.error<List<GAInspectionEntity>>(IllegalStateException("Invalid inspection"))
                }
                ).map { entities ->
                    // Keep the entities without an inspection id and mark them as submitted
                    entities
                        .filter { it.inspectionId.isNullOrBlank() }
                        .apply {
                            // apply returns the filtered list itself, so the flagged objects are
                            // the ones passed to prepareCarInspection; toList waits for every
                            // merged call before that list is emitted unchanged.
                            forEach { it.submitted = true }
                        }
                }
                .flatMap { entities ->
                    Single.merge(
                        entities.map { inspectionRepo.prepareCarInspection(it) }
                    ).toList()
                        .map { entities }
                }
        } else Single.error(IllegalStateException("tripId/carId/context could not be null or blank"))
    }
}
