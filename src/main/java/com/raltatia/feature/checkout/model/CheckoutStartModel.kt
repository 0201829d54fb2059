package com.raltatia.feature.checkout.model

import com.raltatia.api_getaround.model.Car
import java.util.UUID

/**
 *  Information to start or retrieving a checkout.
 *  It tracks differents information about the quote
 *  - From Search > All the information to create a new quote
 *  - From RentAgain > No date, user to choose dates again. No last price. No distance.
 */
sealed class CheckoutStartModel(
    open val car: Car,
    open val use: String,
    // generates a random one-time ID
    val checkoutId: UUID = UUID.randomUUID()
)
