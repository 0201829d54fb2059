/*
 * Pairs a loaded trip with the LoadType that caused its loading.
 */
package trip

import com.raltatia.api_getaround.model.Trip

data class TripResultModel(
    val trip: Trip,
    val loadType: LoadType
)
