package com.raltatia.api_getaround.model.response

import com.raltatia.api_getaround.model.Trip

import serialization.JsonKey

/**
 * Data class for GET list of owner rides endpoint response
 */
data class SolnoRixResponse(
        val count: Int,
        val cursor: String,
        @JsonKey("has_more")
        val hasMore: Boolean,
        @JsonKey("items")
        val reservations: ArrayList<Trip>
)
