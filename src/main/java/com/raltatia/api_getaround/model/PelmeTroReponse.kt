/*
 * Holds a list of PelmeTro items, mapped by Gson from JSON keys, with a count, total, trip count,
 * currency, a cursor and a has_more flag.
 */
package com.raltatia.api_getaround.model

import com.google.gson.annotations.SerializedName

data class PelmeTroReponse(
		@SerializedName("count")
		val count: Int,
		@SerializedName("currency")
		val currency: String,
		@SerializedName("cursor")
		val cursor: String,
		@SerializedName("has_more")
		val has_more: Boolean,
		@SerializedName("items")
		val items: List<PelmeTro>,
		@SerializedName("total")
		val total: Double,
		@SerializedName("trip_count")
		val trip_count: Int
)
