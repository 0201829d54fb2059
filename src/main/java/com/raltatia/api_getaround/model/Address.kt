/*
 * Holds a postal address as a Parcelable, so it can be passed between Android components. Gson
 * fills it from snake_case JSON keys, and every field is optional and defaults to null.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * A call with two positional arguments, such as Address("75001", "FR"), resolves to the secondary
 * constructor and sets postcode and country, not the first two primary fields.
 */
@Parcelize
data class Address(
    @SerializedName("street_address")
    val streetAddress: String? = null,
    @SerializedName("extended_street_address")
    val extendedStreetAddress: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("locality")
    val locality: String? = null,
    @SerializedName("postcode")
    val postcode: String? = null,
    @SerializedName("subdivision")
    val subdivision: String? = null
) : Parcelable {

    // Address holding only a postcode and a country
    constructor(
        postcode: String?,
        country: String?
    ) : this(
        streetAddress = null,
        extendedStreetAddress = null,
        country = country,
        locality = null,
        postcode = postcode,
        subdivision = null
    )
}
