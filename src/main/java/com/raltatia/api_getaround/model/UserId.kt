package com.raltatia.api_getaround.model

/**
 * This class contains the id of the user.
 *
 * @property id User id.
 */

data class UserId (
    val id: String
)
