/*
 * Carries a non-null map of string keys to values of any type as payload.
 */
package com.raltatia.api_getaround.model

data class UjetSigningRequestBody(
  val payload: Map<String, Any>
)
