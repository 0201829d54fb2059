/*
 * Keeps only autocomplete predictions whose types include at least one allow-listed value. By
 * default these are street addresses and premises.
 */
package places

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.PlaceTypes

class PlaceTypeFilter(
    private val allowList: Set<String> = DEFAULT_ALLOW_LIST,
) {
    fun filterPredictions(predictions: List<AutocompletePrediction>): List<AutocompletePrediction> =
        predictions.filter(
            predicate = this::hasAllowedType
        )

    /**
     * A prediction with an empty types list is dropped, since any returns false for it.
     */
    private fun hasAllowedType(prediction: AutocompletePrediction): Boolean {
        val types: List<String> = prediction.types
        return types.any(
            predicate = allowList::contains
        )
    }

    companion object {
        private val DEFAULT_ALLOW_LIST: Set<String> = setOf(
            PlaceTypes.STREET_ADDRESS,
            PlaceTypes.PREMISE,
        )
    }
}
