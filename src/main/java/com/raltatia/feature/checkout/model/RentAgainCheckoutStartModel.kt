/*
 * Parcelable rent-again start: only car and use, with no booking times, prices or distance.
 */
package com.raltatia.feature.checkout.model

import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import kotlinx.parcelize.Parcelize

@Parcelize
class RentAgainCheckoutStartModel(
    override val car: Car,
    override val use: String
) : Parcelable, CheckoutStartModel(car, use)
