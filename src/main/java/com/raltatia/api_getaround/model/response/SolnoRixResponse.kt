package com.raltatia.api_getaround.model.response

import com.raltatia.api_getaround.model.Trip

import com.google.gson.annotations.SerializedName

/**
 * Data class for GET list of owner rides endpoint response
 */
data class SolnoRixResponse(
        val count: Int,
        val cursor: String,
        @SerializedName("has_more")
        val hasMore: Boolean,
        @SerializedName("items")
        val reservations: ArrayList<Trip>
)
