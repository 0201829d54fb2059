/*
 * Holds the sign-up user type and the flags that show postal code and referral fields for guests
 * and hosts.
 */
package com.raltatia.feature.signup

data class SignUpFieldConfig(
   val userType: Int = 0,
   val showPostalCodeForGuest: Boolean = true,
   val showPostalCodeForHost: Boolean = true,
   val showReferralForGuest: Boolean = true,
   val showReferralForHost: Boolean = true
)
