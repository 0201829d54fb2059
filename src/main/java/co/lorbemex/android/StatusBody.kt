/*
 * Request body holding one status string, serialized by Gson as "status".
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

class StatusBody(
    @field:SerializedName("status") @JvmField var status: String
)
