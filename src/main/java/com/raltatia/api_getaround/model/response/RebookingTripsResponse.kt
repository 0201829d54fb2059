package com.raltatia.api_getaround.model.response

import json.FieldName

/**
 * Each entry groups a list of cars under one result type.
 */
data class RebookingTripsResponse (
    @FieldName("rebooking_options") val rebookingOptions: List<RebookingOptions>
)
