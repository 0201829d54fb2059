package com.raltatia.api_getaround.model

import com.google.gson.annotations.SerializedName

/**
 * # Trips
 *
 * List of trips
 */
data class Trips(
  val count: Int?,
  val cursor: String?,
  @SerializedName("has_more")
  val hasMore: Boolean?,
  val items: List<Trip>?
)
