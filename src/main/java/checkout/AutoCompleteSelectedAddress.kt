/*
 * Holds address fields from an autocomplete pick; each is optional and defaults to null.
 */
package checkout

data class AutoCompleteSelectedAddress(
    val streetAddress: String? = null,
    val aptSuite: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipCode: String? = null,
    val country: String? = null
)
