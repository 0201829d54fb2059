/*
 * Models a lock or unlock command sent to a car, with its status, any error, the trip it belongs
 * to and the user who issued it. Every field is nullable, so a partial JSON reply still maps into
 * it. The companion names the command and status strings and offers create, whose null defaults
 * let callers set only the fields they need.
 */
package com.raltatia.api_getaround.model

import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName

data class CarCommand(
    /**
     * One of [CarCommand.TYPE_UNLOCK] and [CarCommand.TYPE_LOCK].
     */
    @SerializedName("command") val command: String?,
    @SerializedName("created_at") val createdAt: DateTime?,
    @SerializedName("error") val error: String?,
    @SerializedName("id") val id: String?,
    /**
     * One of [CarCommand.STATUS_RUNNING], [CarCommand.STATUS_SUCCESS], and [CarCommand.STATUS_ERROR]
     */
    @SerializedName("status") val status: String?,
    @SerializedName("trip_id") val tripId: String?,
    @SerializedName("ttl") val ttl: String?,
    @SerializedName("updated_at") val updatedAt: DateTime?,
    @SerializedName("user") val user: User?,
    @SerializedName("user_role") val userRole: String?,
) {
    companion object {
        const val TYPE_LOCK = "LOCK"
        const val TYPE_UNLOCK = "UNLOCK"
        const val STATUS_RUNNING = "RUNNING"
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_ERROR = "ERROR"

        /**
         * Passes each argument straight to the constructor. For example, create(command =
         * TYPE_LOCK, status = STATUS_RUNNING) yields a command whose other eight fields are null.
         */
        fun create(
            command: String? = null,
            createdAt: DateTime? = null,
            error: String? = null,
            id: String? = null,
            status: String? = null,
            tripId: String? = null,
            ttl: String? = null,
            updatedAt: DateTime? = null,
            user: User? = null,
            userRole: String? = null,
        ) = CarCommand(
            command = command,
            createdAt = createdAt,
            error = error,
            id = id,
            status = status,
            tripId = tripId,
            ttl = ttl,
            updatedAt = updatedAt,
            user = user,
            userRole = userRole
        )
    }
}
