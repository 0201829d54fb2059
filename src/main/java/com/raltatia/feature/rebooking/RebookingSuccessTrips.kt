/*
 * Turns a rebooking response into one section per option, resolving each option label through the
 * given resolver with no parameters.
 */
package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.model.response.RebookingTripsResponse

data class RebookingSuccessTrips(
    val tripTypeModels: List<RebookingTripTypeModel>
) {
    constructor(
        response: RebookingTripsResponse,
        stringResolver: (name: String, parameters: Map<String, String>?) -> String
    ): this(
        response.rebookingOptions.map { option ->
            val headerLabel = stringResolver(option.label, null)
            // Keeps each raw Rebooking beside its card, so callers can still reach the source
            // data.
            val carModels = option.cars.map { Pair(it.rebookingToCardModel(), it) }
            return@map RebookingTripTypeModel(
                label = headerLabel,
                cars = carModels
            )
        }
    )
}
