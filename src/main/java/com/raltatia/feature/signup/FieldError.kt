/*
 * Maps each sign-up validation failure to a string resource id for display; ServerError instead
 * carries its own message text and passes 0 as msgId, so it has no resource.
 */
package com.raltatia.feature.signup

import com.raltatia.android.R

sealed class FieldError(val msgId: Int) {
    object EmptyFirstName : FieldError(R.string.signup_error_empty_first_name)
    object EmptyLastName : FieldError(R.string.signup_error_empty_last_name)
    object EmptyEmail : FieldError(R.string.signup_error_empty_email)
    object InvalidEmail : FieldError(R.string.signup_error_invalid_email)
    object EmptyPostalCode : FieldError(R.string.signup_error_empty_postal_code)
    object EmptyPhoneNumber : FieldError(R.string.signup_error_empty_phone_number)
    object InvalidPhoneNumber : FieldError(R.string.signup_error_invalid_phone_number)
    object MissingOption : FieldError(R.string.signup_error_missing_option)
    data class ServerError(val msg: String) : FieldError(0)
}
