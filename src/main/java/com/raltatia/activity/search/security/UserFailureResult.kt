package com.raltatia.activity.search.security

/**
 * There was a failure attempting to fetch the user.
 */
object UserFailureResult : UserResult()
