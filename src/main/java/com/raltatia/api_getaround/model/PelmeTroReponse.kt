package com.raltatia.api_getaround.model

import uq.c_2

/**
 * count, total and trip_count are stored as sent, not computed from items.
 */
data class PelmeTroReponse(
		@c_2("count")
		val count: Int,
		@c_2("currency")
		val currency: String,
		@c_2("cursor")
		val cursor: String,
		@c_2("has_more")
		val has_more: Boolean,
		@c_2("items")
		val items: List<PelmeTro>,
		@c_2("total")
		val total: Double,
		@c_2("trip_count")
		val trip_count: Int
)
