/*
 * Top-level rebooking reply holding the option groups found under the rebooking_options JSON key.
 */
package com.raltatia.api_getaround.model.response

import com.google.gson.annotations.SerializedName

data class RebookingTripsResponse (
    @SerializedName("rebooking_options") val rebookingOptions: List<RebookingOptions>
)
