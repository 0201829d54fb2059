package com.raltatia.api_getaround.model

import com.google.gson.annotations.SerializedName

/**
 * status is kept as a raw String here, not as PelmeTroStatusEnum.
 */
data class PelmeTro(
		@SerializedName("amount")
		val amount: Double,
		@SerializedName("category_label_id")
		val category_label_id: String,
		@SerializedName("currency")
		val currency: String,
		@SerializedName("description_label_id")
		val description_label_id: String,
		@SerializedName("description_subtext_label_id")
		val description_subtext_label_id: String,
		@SerializedName("payout_scheduled_on")
		val payout_scheduled_on: String,
		@SerializedName("status")
		val status: String
)
