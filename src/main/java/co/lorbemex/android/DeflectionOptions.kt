package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * Options of a deflection.
 *
 * @property email Whether this option is for Email deflection.
 */
data class DeflectionOptions(
    @SerializedName("email") val email: Boolean? = null
)
