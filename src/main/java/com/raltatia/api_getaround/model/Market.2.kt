package com.raltatia.api_getaround.model

/**
 * Helper function to check if the postcode is inside a Market.
 */
fun Market.containsPostcode(postcode: String?): Boolean = zones?.any { zone ->
    zone.containsPostcode(postcode)
} ?: false

/**
 * Helper function to check if Zone contains a postcode
 */
fun Zone.containsPostcode(postcode: String?): Boolean = postcodes?.any {
    // A null postcode matches only a null entry in the list, never a non-null one.
    it == postcode
} ?: false

/**
 * Returns the first market with a zone listing the postcode. Returns null for an empty list or no
 * match.
 */
fun List<Market>.findByPostcode(postcode: String?): Market? = firstOrNull {
    it.containsPostcode(
        postcode
    )
}

val Market.hasValidCenter: Boolean
    get() = center?.lat != null && center?.lon != null
