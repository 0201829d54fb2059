/*
 * One labelled section of rebooking car cards, each paired with its source rebooking.
 */
package com.raltatia.feature.rebooking

import app.carcard.CarCardModel
import com.raltatia.api_getaround.model.response.Rebooking

data class RebookingTripTypeModel(
    val label: String,
    val cars: List<Pair<CarCardModel, Rebooking?>>,
)
