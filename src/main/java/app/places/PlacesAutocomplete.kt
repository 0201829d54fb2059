/*
 * Wraps the Places SDK for address lookup, turning a typed query into pick-up locations in two
 * steps. autocomplete builds a Single that, once subscribed, requests US-only predictions and
 * emits an AutoCompleteResults mapping each prediction's full text to its place id.
 * fetchPickUpLocation on that result fetches the chosen place's address and location with the same
 * session token. The only shared mutable state is lastRequest: with the cost-experiment flag on it
 * is stored per prediction request and its token is reused, until the results call back through
 * PlaceSelectionCallback to clear it. ApiException failures in either step surface as
 * ServiceNotAvailable("PlacesSDK").
 */
package app.places

import android.annotation.SuppressLint
import android.content.Context

import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

import evtevel.libraries.platform.android.model.Coordinates
import evtevel.libraries.platform.android.model.ServiceNotAvailable
import evtevel.libraries.platform.sdk.models.PickUpLocation

import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * A singleton class which represents a query interaction from [AutoCompleteResults] returned by
 * the [autocomplete]. The object implements the [PlaceSelectionCallback] which will disable the
 * caching of the [lastRequest], so that the next query uses a new session token.
 *
 * @param apiKey provide a Google Maps API key that has an access to Places API service.
 * @param context the context that will be used during initialization of the required SDKs.
 * @param isLoggingEnabled a flag that can be used to enable the logging of the request results.
 */
open class PlacesAutocomplete(
    apiKey: String,
    private val context: Context,
    private val isLoggingEnabled: Boolean,
    private val launchDarklyManager: LaunchDarklyManager,
) : PlaceSelectionCallback {

    /**
     * Built on first access with no locking, so the SDK is initialized with the API key right
     * before the client is created from the same context.
     */
    open val placesClient by lazy(LazyThreadSafetyMode.NONE) {
        Places.initializeWithNewPlacesApiEnabled(context, apiKey)
        Places.createClient(context)
    }
    // Kept while the cost experiment is enabled so that its session token is reused by the next query.
    private var lastRequest: FindAutocompletePredictionsRequest? = null


    /**
     * Emitted when a fetched place lacks a formatted address or a location; the message carries
     * the query text.
     */
    class NoPlaceFoundException(query: String) : Throwable(
        "No place found for Query = $query"
    )

    /**
     * Holds one predictions response together with the session token that produced it, so the
     * details fetch belongs to the same session as the predictions.
     */
    open class AutoCompleteResults(private val placesClient: PlacesClient,
                              private val sessionToken: AutocompleteSessionToken,
                              private val queryResults: Map<String, String>,
                              private val placeSelectionContract: PlaceSelectionCallback,
                              private val isLoggingEnabled: Boolean = false) {

        /**
         * Only these two fields are requested, and they are exactly the ones the success listener
         * reads.
         */
        private val placeFields = listOf(Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION)

        /**
         * The query must be one of queryKeys; any other text makes the !! throw, and Single.create
         * passes that throw to onError.
         */
        private fun fetchPlaceDetails(query: String, emitter: SingleEmitter<PickUpLocation>) {
            val id = queryResults[query]!!
            val request = FetchPlaceRequest.builder(id, placeFields)
                    .setSessionToken(sessionToken)
                    .build()
            // Called before the network request, so the owner drops its stored request even when
            // the fetch later fails.
            placeSelectionContract.onSelectionStarted()
            placesClient.fetchPlace(request)
                    .addOnSuccessListener {
                        val place = it.place
                        // Both fields must be present; if either is null the Single fails with
                        // NoPlaceFoundException instead of emitting a partial location.
                        if (place.formattedAddress != null && place.location != null) {
                            val pickUpLocation = PickUpLocation(
                                    address = place.formattedAddress!!,
                                    coordinates = Coordinates(place.location!!.latitude,
                                            place.location!!.longitude)
                            )
                            // Skipped when the subscriber has already disposed, so a late SDK
                            // callback does not signal a finished emitter.
                            emitter.runIfEmitterActive { emitter.onSuccess(pickUpLocation) }
                            if (isLoggingEnabled) timber.log.Timber.d(pickUpLocation.toString())
                        } else {
                            if (isLoggingEnabled) timber.log.Timber.e("PlaceDetailsNotFound")
                            emitter.runIfEmitterActive { emitter.onError(NoPlaceFoundException(query)) }
                        }
                    }
                    .addOnFailureListener { handlePlaceError(emitter, it) }
        }

        /**
         * ApiException becomes ServiceNotAvailable("PlacesSDK"); any other exception is passed to
         * the subscriber unchanged.
         */
        private fun handlePlaceError(emitter: SingleEmitter<PickUpLocation>, exception: Exception) {
            if (isLoggingEnabled) exception.printStackTrace()
            emitter.runIfEmitterActive {
                if (exception is ApiException) emitter.onError(ServiceNotAvailable("PlacesSDK"))
                else emitter.onError(exception)
            }
        }

        open fun cancel() = placeSelectionContract.onCancelled()
        /**
         * Cold: each subscription sends its own fetchPlace request and calls onSelectionStarted
         * again.
         */
        open fun fetchPickUpLocation(query: String) = Single.create<PickUpLocation> { emitter ->
            fetchPlaceDetails(query, emitter)
        }

        /**
         * Compares all five constructor values; hashCode below combines the same five, so equal
         * results hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AutoCompleteResults) return false

            if (placesClient != other.placesClient) return false
            if (sessionToken != other.sessionToken) return false
            if (queryResults != other.queryResults) return false
            if (placeSelectionContract != other.placeSelectionContract) return false
            if (isLoggingEnabled != other.isLoggingEnabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = placesClient.hashCode()
            result = 31 * result + sessionToken.hashCode()
            result = 31 * result + queryResults.hashCode()
            result = 31 * result + placeSelectionContract.hashCode()
            result = 31 * result + if (isLoggingEnabled) 1 else 0
            return result
        }

        override fun toString(): String {
            return "AutoCompleteResults(placesClient=$placesClient, sessionToken=$sessionToken, queryResults=$queryResults" +
                    ", placeSelectionContract=$placeSelectionContract, isLoggingEnabled=$isLoggingEnabled)"
        }

        /**
         * The full texts that fetchPickUpLocation accepts; empty when the SDK returned no
         * predictions, which still counts as success.
         */
        open val queryKeys: Set<String>
            get() = queryResults.keys

    }

    private fun handlePredictionsError(emitter: SingleEmitter<AutoCompleteResults>, exception: Exception) {
        if (isLoggingEnabled) exception.printStackTrace()
        emitter.runIfEmitterActive {
            if (exception is ApiException) emitter.onError(ServiceNotAvailable("PlacesSDK"))
            else emitter.onError(exception)
        }
    }

    /**
     * The predictions request is fixed to the "us" country filter and uses the token chosen by
     * autocomplete.
     */
    private fun fetchPredictions(token: AutocompleteSessionToken, query: String, emitter: SingleEmitter<AutoCompleteResults>) {
        val request = FindAutocompletePredictionsRequest.builder()
                .setCountries("us")
                .setSessionToken(token)
                .setQuery(query)
                .build()
        // Stored before the request is sent, so a later autocomplete call can pick up this token
        // even while this call is still pending.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.PLACES_COST_EXPERIMENT))
            lastRequest = request
        placesClient.findAutocompletePredictions(request).addOnSuccessListener {
            val queryResults = mutableMapOf<String, String>()
            it.autocompletePredictions.forEach { prediction ->
                if (this@PlacesAutocomplete.isLoggingEnabled) timber.log.Timber.d(prediction.getFullText(null).toString())
                // Keyed by plain full text; when two predictions share a text the later one's
                // place id overwrites the earlier.
                queryResults[prediction.getFullText(null).toString()] = prediction.placeId
            }
            emitter.runIfEmitterActive {
                // This instance is passed as the callback, so selecting or cancelling on the
                // results clears lastRequest here.
                emitter.onSuccess(AutoCompleteResults(this.placesClient,
                        token,
                    queryResults = queryResults,
                        placeSelectionContract = this),
                )
            }
        }.addOnFailureListener {
            this.handlePredictionsError(emitter, it)
        }
    }

    override fun onSelectionStarted() {
        // Fetching place details concludes the session, so the next query needs a new session token.
        lastRequest = null
    }

    /**
     * Like onSelectionStarted, this makes the next query with the flag on start with a fresh
     * token.
     */
    override fun onCancelled() {
        lastRequest = null
    }

    /**
     * An empty query fails at once without calling the SDK. The token is picked at call time: with
     * the flag on, a first call gets new token T, and later calls reuse T until a selection or
     * cancel clears lastRequest; with the flag off every call gets a new token.
     */
    open fun autocomplete(query: String): Single<AutoCompleteResults> {
        if (query.isEmpty()) return Single.error(IllegalArgumentException("The query is empty"))
        val sessionToken = if (launchDarklyManager.isFlagEnabled(FeatureFlag.PLACES_COST_EXPERIMENT))
            lastRequest?.sessionToken ?: AutocompleteSessionToken.newInstance()
        else AutocompleteSessionToken.newInstance()
        // Nothing is sent until subscription, and each subscription sends the request again with
        // the same token.
        return Single.create { fetchPredictions(sessionToken, query, it) }
    }


    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PlacesAutocomplete? = null

        /**
         * Returns an instance of the [PlacesAutocomplete] that will utilize the Places SDK and to
         * provide list of available address for the given query.
         */
        fun getOrCreate(googleApiKey: String,
            context: Context,
            launchDarklyManager: LaunchDarklyManager,
            isDebug: Boolean
        ): PlacesAutocomplete {
            // Only the application context is kept, so the singleton holds no shorter-lived
            // context such as an Activity.
            val applicationContext = context.applicationContext
            // Double-checked locking on the volatile field creates one instance; once it exists,
            // later calls ignore their key, manager and debug arguments.
            return instance ?: synchronized(PlacesAutocomplete::class.java) {
                instance ?: PlacesAutocomplete(apiKey = googleApiKey,
                    context = applicationContext,
                    isLoggingEnabled = isDebug,
                    launchDarklyManager = launchDarklyManager
                ).also { instance = it }
            }
        }
    }

}
