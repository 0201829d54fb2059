/*
 * Models one car calendar block that Gson maps from JSON: its id, its kind and the span from
 * startsAt to endsAt. The timestamps are Joda DateTime values. The companion names three known
 * blockType strings.
 */
package com.raltatia.api_getaround.model

import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName

data class CarCalendarBlock(
    val id: String,
    @SerializedName("block_type") val blockType: String,
    @SerializedName("created_at") val createdAt: DateTime, //parsed date
    @SerializedName("ends_at") val endsAt: DateTime, //parsed date
    @SerializedName("starts_at") val startsAt: DateTime, //parsed date
    @SerializedName("updated_at") val updatedAt: DateTime, //parsed date
){
    /**
     * These constants are plain strings, so blockType matches one of them only by exact equality.
     */
    companion object {
        const val BLOCK_TYPE_OWNER = "OWNER_BLOCK"
        const val BLOCK_TYPE_RENTED = "RENTED_OUT"
        const val BLOCK_TYPE_CONDITIONING = "CONDITIONING"
    }
}
