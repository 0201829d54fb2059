package com.raltatia.api_getaround.model

import org.joda.time.DateTime
import json.JsonName

/**
 * Every field is nullable, so any of them may be absent and callers must handle null.
 */
data class CarCommand(
    /**
     * One of [CarCommand.TYPE_UNLOCK] and [CarCommand.TYPE_LOCK].
     */
    @JsonName("command") val command: String?,
    @JsonName("created_at") val createdAt: DateTime?,
    @JsonName("error") val error: String?,
    @JsonName("id") val id: String?,
    /**
     * One of [CarCommand.STATUS_RUNNING], [CarCommand.STATUS_SUCCESS], and [CarCommand.STATUS_ERROR]
     */
    @JsonName("status") val status: String?,
    @JsonName("trip_id") val tripId: String?,
    @JsonName("ttl") val ttl: String?,
    @JsonName("updated_at") val updatedAt: DateTime?,
    @JsonName("user") val user: User?,
    @JsonName("user_role") val userRole: String?,
) {
    /**
     * command and status are compared as plain Strings against these constants, not as an enum.
     */
    companion object {
        const val TYPE_LOCK = "LOCK"
        const val TYPE_UNLOCK = "UNLOCK"
        const val STATUS_RUNNING = "RUNNING"
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_ERROR = "ERROR"

        /**
         * Every argument defaults to null, so a caller can set only the fields it needs.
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
