/*
 * Bundles what rebooking needs: a repository, a key-and-arguments string resolver, and a
 * suspending booker that returns a terminal trip-creation status.
 */
package com.raltatia.feature.rebooking

import checkout.usecase.CreateTripStatus
import com.raltatia.api_getaround.model.response.TripQuotesResponse

/**
 * Holds no logic; the booker receives the quotes, a checksum and the chosen rebooking issue.
 */
data class RebookingContext(
  val rebookingRepo: RebookingRepository,
  val stringResolver: (key: String, args: Map<String, String>?) -> String,
  val booker: suspend (tripQuotes: TripQuotesResponse, checksum: String, issue: RebookingIssue) -> CreateTripStatus.Terminal
)
