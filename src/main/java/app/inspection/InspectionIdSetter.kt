package app.inspection

import app.inspection.photo.InspectionRepository
import app.usecase.UseCase2
import gy.r_2

class InspectionIdSetter(private val inspectionRepo: InspectionRepository) :
    UseCase2<String, Unit> {
    /**
     * This only deletes the trip inspections for input. No inspection id is set.
     */
    override fun getRxSingle(input: String): r_2<Unit> = r_2.l {
        inspectionRepo.deleteTripInspections(input)
    }
}
