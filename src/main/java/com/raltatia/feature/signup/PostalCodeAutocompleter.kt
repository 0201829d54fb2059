package com.raltatia.feature.signup

import app.crashreport.CrashReporter
import app.places.PlacesAutocomplete
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PostalCodeAutocompleter(
   private val placesSDKApi: PlacesAutocomplete
) {
   private val placesClient = placesSDKApi.getPlacesClient()
   /**
    * Each call uses a fresh session token and restricts results to US regions.
    */
   suspend fun searchPostalCodes(query: String): List<AutocompletePrediction> =
      suspendCoroutine { coroutine ->
         val request = FindAutocompletePredictionsRequest.builder()
            .setCountries("US")
            .setTypeFilter(TypeFilter.REGIONS)
            .setSessionToken(AutocompleteSessionToken.newInstance())
            .setQuery(query)
            .build()
         placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->
               val predictions = response.autocompletePredictions.filter { prediction ->
                  prediction.placeTypes.contains(Place.Type.POSTAL_CODE)
               }
               coroutine.resume(predictions)
            }
            .addOnFailureListener { error ->
               CrashReporter.logException(error)
            }
      }

}
