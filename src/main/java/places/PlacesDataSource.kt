/*
 * Abstracts suspending Places lookups: address predictions for a query, and a place by id that may
 * be absent.
 */
package places

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

interface PlacesDataSource {
    suspend fun findPredictions(query: String): List<AutocompletePrediction>
    suspend fun fetchPlace(placeId: String): Place?
}
