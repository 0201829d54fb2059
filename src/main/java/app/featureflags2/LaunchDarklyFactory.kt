package app.featureflags2

import android.content.Context
import api.keys.ApiKeyProvider
import app.featureflags.LaunchDarklyManager
import app.places.PlacesAutocomplete

/**
 * Class used for creation of the PlacesAutocomplete that also incorporates work for LaunchDarkly
 */
abstract class LaunchDarklyFactory {

    companion object Defaults {
        /**
         * The API key is fetched on each call; the final false is passed positionally to
         * PlacesAutocomplete.create.
         */
        fun create(context: Context, launchDarklyManager: LaunchDarklyManager): PlacesAutocomplete =
            PlacesAutocomplete.create(apiKey = ApiKeyProvider.getApiKey(), context, launchDarklyManager, false)
    }
}
