/*
 * Flat snapshot of the sign-up values as raw strings plus an integer user type, built by
 * SignUpFieldState.toSignUpFieldInput.
 */
package com.raltatia.feature.signup

data class SignUpFieldInput(
  val firstName: String?, val lastName: String?,
  val email: String?, val postalCode: String?,
  val numOfCars: String?, val phoneNumber: String?,
  val referral: String?, val userType: Int,
)
