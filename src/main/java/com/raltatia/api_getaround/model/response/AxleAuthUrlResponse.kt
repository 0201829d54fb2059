package com.raltatia.api_getaround.model.response

/**
 * Response for Get Axle Oauth url
 */
data class AxleAuthUrlResponse(val auth_uri: String?)
