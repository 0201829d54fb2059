/*
 * Looks up US postal codes through the Places autocomplete client and turns its callback API into
 * a suspend function. Each call builds a new request with a fresh session token, filtered to
 * regions, then resumes with only the predictions typed as postal codes. A failure is sent to the
 * crash reporter and resumes with an empty list rather than an exception.
 */
package com.raltatia.feature.signup

import app.crashreport.CrashReporter
import app.places.PlacesAutocomplete
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.PlaceTypes
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PostalCodeAutocompleter @javax.inject.Inject constructor(
   private val placesSDKApi: PlacesAutocomplete
) {
   /**
    * Lazy, so the client is taken from placesSDKApi on the first search, not at injection.
    */
   private val placesClient by lazy { placesSDKApi.placesClient }
   suspend fun searchPostalCodes(query: String): List<AutocompletePrediction> =
      suspendCoroutine { coroutine ->
         val request = FindAutocompletePredictionsRequest.builder()
            .setCountries("US")
            .setTypesFilter(listOf(PlaceTypes.REGIONS))
            .setSessionToken(AutocompleteSessionToken.newInstance())
            .setQuery(query)
            .build()
         placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->
               val predictions = response.autocompletePredictions.filter { prediction ->
                  prediction.types.contains(PlaceTypes.POSTAL_CODE)
               }
               coroutine.resume(predictions)
            }
            .addOnFailureListener { error ->
               CrashReporter.logException(error)
               coroutine.resume(emptyList())
            }
      }

}
