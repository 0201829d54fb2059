/*
 * Sealed base for the user fetch outcome: success or failure.
 */
package com.raltatia.activity.search.security

sealed class UserResult
