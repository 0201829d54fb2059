package com.raltatia.api_getaround.model

import org.joda.time.DateTime
import json.JsonName

/**
 * Known blockType values are the constants below, but the field is a plain String and is not
 * limited to them.
 */
data class CarCalendarBlock(
    val id: String,
    @JsonName("block_type") val blockType: String,
    @JsonName("created_at") val createdAt: DateTime, //parsed date
    @JsonName("ends_at") val endsAt: DateTime, //parsed date
    @JsonName("starts_at") val startsAt: DateTime, //parsed date
    @JsonName("updated_at") val updatedAt: DateTime, //parsed date
){
    companion object {
        const val BLOCK_TYPE_OWNER = "OWNER_BLOCK"
        const val BLOCK_TYPE_RENTED = "RENTED_OUT"
        const val BLOCK_TYPE_CONDITIONING = "CONDITIONING"
    }
}
