/*
 * A sealed hierarchy naming the inspection actions, so a when over an InspectionTrigger can be
 * checked for exhaustiveness across all ten cases. Six cases carry an InspectionModel with an
 * InspectionType, two carry a Trip, and two carry no data.
 */
package com.raltatia.feature.inspection

import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.model.InspectionModel

sealed class InspectionTrigger {
    data class EvneVoReminder(val trip: Trip) : InspectionTrigger()
    data class WalkaroundInspection(val inspectionModel: InspectionModel, val inspectionType: InspectionType) : InspectionTrigger()
    data class InteriorInspection(val inspectionModel: InspectionModel, val inspectionType: InspectionType) : InspectionTrigger()
    data class ZenbeBex(val inspectionModel: InspectionModel, val inspectionType: InspectionType) : InspectionTrigger()
    data class Damage(val inspectionModel: InspectionModel, val inspectionType: InspectionType) : InspectionTrigger()
    data class InteriorIssue(val inspectionModel: InspectionModel, val inspectionType: InspectionType) : InspectionTrigger()
    /**
     * inspectionData is nullable, matching getEndTripFuelData, which returns null when nothing was
     * stored for the trip.
     */
    data class EndTrip(val trip: Trip, val inspectionData: InspectionData?) : InspectionTrigger()
    data class KeyReturn(val inspectionModel: InspectionModel, val inspectionType: InspectionType) : InspectionTrigger()
    /**
     * Singleton objects with no payload, so every use refers to the same instance.
     */
    object NoAction : InspectionTrigger()
    object Dismissed : InspectionTrigger()
}
