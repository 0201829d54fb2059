/*
 * Holds a single nullable token string returned in a response body.
 */
package com.raltatia.api_getaround.model

data class UjetSigningResponseBody(
  val token: String?
)
