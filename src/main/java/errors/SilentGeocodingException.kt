package errors

/**
 * A geocoding failure that ends the lookup without telling the user: SearchSuggester drops it
 * instead of passing it to its listeners.
 */
class SilentGeocodingException(message: String? = null) : RuntimeException(message)
