/*
 * Finds the HOME_ADDRESS_REQUIRED criterion in the quote's program and delegates to that
 * criterion's own address checks. A missing program, criteria list or criterion yields false.
 */
package com.raltatia.api_getaround.model.extensions

import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.api_getaround.model.userHasAnAddress
import com.raltatia.api_getaround.model.userMustUpdateAddress

fun TripQuotesResponse.userHasAnAddress(): Boolean {
    return program?.criteria
        ?.firstOrNull { it.criterion == "HOME_ADDRESS_REQUIRED" }
        ?.let { it.userHasAnAddress() }
        ?: false
}

fun TripQuotesResponse.userMustUpdateAddress(): Boolean {
    return program?.criteria
        ?.firstOrNull { it.criterion == "HOME_ADDRESS_REQUIRED" }
        ?.let { it.userMustUpdateAddress() }
        ?: false
}
