/*
 * Implements PlacesDataSource on top of the Places SDK client. It bridges the client's Task
 * callbacks into suspend functions through suspendCoroutine. Predictions are requested with an
 * address type filter and then narrowed locally by PlaceTypeFilter. Task failures are sent to
 * CrashReporter and resolved as an empty list or null, rather than thrown to the caller.
 */
package places

import app.crashreport.CrashReporter
import app.places.PlacesAutocomplete
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceTypes
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PlacesRepository(
    placesApi: PlacesAutocomplete,
    val placesFilter: PlaceTypeFilter = PlaceTypeFilter(),
) : PlacesDataSource {
    /**
     * The client is read once at construction and shared by both lookups.
     */
    private val placesClient: PlacesClient = placesApi.placesClient

    override suspend fun findPredictions(query: String): List<AutocompletePrediction> =
        suspendCoroutine { continuation ->
            val token: AutocompleteSessionToken = AutocompleteSessionToken.newInstance()
            // The server-side ADDRESS filter is coarse. The local placesFilter then keeps only the
            // allowed types, by default street addresses and premises. A fresh session token is
            // created for each query.
            val request: FindAutocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder()
                .setTypesFilter(listOf(PlaceTypes.ADDRESS))
                .setSessionToken(token)
                .setQuery(query)
                .build()

            placesClient
                .findAutocompletePredictions(request)
                .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                    continuation.resume(
                        value = placesFilter
                            .filterPredictions(
                                response.autocompletePredictions
                            )
                    )
                }
                .addOnFailureListener { throwable: Exception ->
                    CrashReporter.logException(
                        throwable,
                    )
                    // A Task completes either successfully or with failure, so only one listener
                    // resumes the continuation.
                    continuation.resume(
                        value = emptyList()
                    )
                }
        }

    /**
     * Only the id, display name, types and address components are requested, so other Place fields
     * are not fetched. A failed fetch yields null after being logged.
     */
    override suspend fun fetchPlace(placeId: String): Place? = suspendCoroutine { continuation ->
        val request: FetchPlaceRequest = FetchPlaceRequest.newInstance(
            placeId,
            listOf(
                Place.Field.ID,
                Place.Field.DISPLAY_NAME,
                Place.Field.TYPES,
                Place.Field.ADDRESS_COMPONENTS,
            )
        )
        placesClient
            .fetchPlace(request)
            .addOnSuccessListener { response: FetchPlaceResponse ->
                continuation.resume(
                    value = response.place
                )
            }.addOnFailureListener { throwable: Exception ->
                CrashReporter.logException(
                    throwable,
                )
                continuation.resume(
                    value = null
                )
            }
    }
}
