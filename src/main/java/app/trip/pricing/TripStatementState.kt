package app.trip.pricing

import com.raltatia.api_getaround.model.TripRenterStatement

/**
 * Models loading a renter trip statement: not started, failed, or loaded with an optional promo
 * code and quote hash.
 */
sealed class TripStatementState {
    object Idle : TripStatementState()

    data class Error(val throwable: Throwable) : TripStatementState()

    data class Success(
        val statement: TripRenterStatement,
        val promoCode: String?,
        val quoteHash: String?
    ) : TripStatementState()
}
