package com.raltatia.feature.checkout.model

import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.composable.model.search.BookingTimes
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only constructor properties, so checkoutId is not kept and restoring yields a
 * new random UUID.
 */
@Parcelize
class SearchCheckoutStartModel(
    override val car: Car,
    val bookingTimes: BookingTimes,
    override val use: String,
    /** Total price of the reservation **/
    val totalPrice: Float?,
    /** Price before all fees etc added **/
    val subtotalPrice: Float?,
    val distance: Float?
) : Parcelable, CheckoutStartModel(car, use)
