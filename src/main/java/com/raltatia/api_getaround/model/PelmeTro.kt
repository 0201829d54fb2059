package com.raltatia.api_getaround.model

import uq.c_2

/**
 * status is kept as a raw String here, not as PelmeTroStatusEnum.
 */
data class PelmeTro(
		@c_2("amount")
		val amount: Double,
		@c_2("category_label_id")
		val category_label_id: String,
		@c_2("currency")
		val currency: String,
		@c_2("description_label_id")
		val description_label_id: String,
		@c_2("description_subtext_label_id")
		val description_subtext_label_id: String,
		@c_2("payout_scheduled_on")
		val payout_scheduled_on: String,
		@c_2("status")
		val status: String
)
