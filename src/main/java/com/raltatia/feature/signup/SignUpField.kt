/*
 * Lists the eight sign-up form fields as plain enum constants.
 */
package com.raltatia.feature.signup

enum class SignUpField {
    FIRST_NAME, LAST_NAME,
    EMAIL, USER_SELECTION,
    POSTAL_CODE, NUM_OF_CARS,
    PHONE_NUMBER, REFERRAL,
}
