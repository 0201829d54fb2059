/*
 * Groups rebooking candidates under one result type, which Gson maps onto RebookingTripType, plus
 * that type's label.
 */
package com.raltatia.api_getaround.model.response

import com.google.gson.annotations.SerializedName

data class RebookingOptions(
    @SerializedName("result_type") val rebookingTripType: RebookingTripType,
    @SerializedName("result_type_label") val label: String,
    val cars: List<Rebooking>
)
