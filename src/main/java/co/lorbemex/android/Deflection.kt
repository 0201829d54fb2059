/*
 * Gson model of a deflection's type, estimated wait and options; every field is nullable and
 * defaults to null.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

data class Deflection(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("wait_estimation")
    val waitEstimation: Int? = null,
    @SerializedName("options")
    val options: DeflectionOptions? = null
)
