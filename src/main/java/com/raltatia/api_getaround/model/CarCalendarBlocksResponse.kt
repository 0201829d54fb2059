/*
 * Wraps one page of calendar blocks with a cursor, a count and has_more, all of which may be null.
 */
package com.raltatia.api_getaround.model

import com.google.gson.annotations.SerializedName

data class CarCalendarBlocksResponse (
    val cursor: String?,
    val count: Int?,
    @SerializedName("has_more") val hasMore: Boolean?,
    val items: List<CarCalendarBlock>?
)
