package places

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

class PlaceTypeFilter(
    private val allowList: Set<Place.Type> = DEFAULT_ALLOW_LIST,
) {
    fun filterPredictions(predictions: List<AutocompletePrediction>): List<AutocompletePrediction> =
        predictions.filter(
            predicate = this::hasAllowedType
        )

    /**
     * A prediction is kept when any one of its types is allowed; one with no types is dropped.
     */
    private fun hasAllowedType(prediction: AutocompletePrediction): Boolean {
        val types: List<Place.Type> = prediction.placeTypes
        return types.any(
            predicate = allowList::contains
        )
    }

    companion object {
        /**
         * By default only street addresses and premises are offered.
         */
        private val DEFAULT_ALLOW_LIST: Set<Place.Type> = setOf(
            Place.Type.STREET_ADDRESS,
            Place.Type.PREMISE,
        )
    }
}
