/*
 * Holds the bundle, car, user, strain, promo code, market and statement context of a checkout
 * error with its code and message; every field is nullable, so any subset can be filled.
 */
package app.analytics

import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_old.getaround3.model.data.SmallBundle
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser

data class CheckoutErrorAnalyticsData(
    val bundle: SmallBundle?,
    val car: SmallCar?,
    val user: SmallUser?,
    val strain: String?,
    val promoCode: String?,
    val errorCode: String?,
    val errorMessage: String?,
    val market: String?,
    val statement: TripRenterStatement?
)
