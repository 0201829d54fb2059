/*
 * Holds a referral source as a nullable name and value pair.
 */
package com.raltatia.api_getaround.model

data class ReferralSource (
    val name: String?,
    val value: String?
)
