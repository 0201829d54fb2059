/*
 * Holds one product search response together with the user, location, viewport, time range, use
 * and transmission values for analytics. Each instance gets a new random search_id unless one is
 * passed in.
 */
package com.raltatia.activity.search

import com.raltatia.network.model.SearchResponse
import com.google.android.gms.maps.model.LatLngBounds
import java.util.UUID

data class ProductsSearchedAnalyticsData(
  val response: SearchResponse,
  val user_id: String?,
  val lat: Double?,
  val lng: Double?,
  val viewport: LatLngBounds?,
  val start_at: String?,
  val end_at: String?,
  val use: String?,
  val transmission:String?,
  val automatic_search: Boolean?,
  val search_id: UUID = UUID.randomUUID()
)
