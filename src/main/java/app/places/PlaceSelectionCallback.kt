package app.places

/**
 * PlacesAutocomplete implements both methods to drop its kept request, so the query after a
 * selection or cancel gets a new session token.
 */
interface PlaceSelectionCallback {
    /**
     * This method will be called by the [PlacesAutocomplete.AutoCompleteResults.fetchPickUpLocation]
     * method with an intent to convert address prediction to [PickUpLocation] with
     * [AutocompletePrediction.getFullText] and [AutocompletePrediction.getPlaceId] via
     * the [PlacesAutocomplete.AutoCompleteResults.fetchPickUpLocation] method.
     * The PlaceSelectionCallback is to be executed prior to start of this action.
     * Use this method as a callback to be notified whenever a place selection has started.
     */
    fun onSelectionStarted()
    /**
     * This method will be called by the [PlacesAutocomplete.AutoCompleteResults.cancel]
     * If a place selection was already started, this should notify that selection was cancelled and
     * any cleanup action can be handled here.
     */
    fun onCancelled()
}
