/*
 * Returns a copy of a quote response with a null renter statement replaced by a
 * default-constructed TripRenterStatement.
 */
package app.quotes

import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.response.TripQuotesResponse

object RenterStatementDefaulter: (TripQuotesResponse)-> TripQuotesResponse {
    override fun invoke(response: TripQuotesResponse): TripQuotesResponse{
        return response.copy(renterStatement = response.renterStatement ?: TripRenterStatement())
    }
}
