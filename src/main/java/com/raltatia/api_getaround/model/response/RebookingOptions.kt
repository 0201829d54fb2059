package com.raltatia.api_getaround.model.response

import json.FieldName

/**
 * result_type is parsed into RebookingTripType; result_type_label arrives as a separate string.
 */
data class RebookingOptions(
    @FieldName("result_type") val rebookingTripType: RebookingTripType,
    @FieldName("result_type_label") val label: String,
    val cars: List<Rebooking>
)
