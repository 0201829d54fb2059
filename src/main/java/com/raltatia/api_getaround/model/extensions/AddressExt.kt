package com.raltatia.api_getaround.model.extensions

import com.raltatia.api_getaround.model.Address

/**
 * The limit is checked against the joined text, so the ", " separators count toward it.
 */
private const val LIMIT = 25

// Return the address as a single formatted address
val Address.stringAddress
    get() = listOf(
        streetAddress,
        extendedStreetAddress,
        country,
        locality,
        postcode,
        subdivision,
    ).filter { !it.isNullOrEmpty() }.joinToString()

// Return true when the whole address is larger than the limit
fun Address.isLargeAddress() = stringAddress.length > LIMIT
