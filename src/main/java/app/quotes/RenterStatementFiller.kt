/*
 * Returns a copy of the quote response whose renter statement is never null, defaulting it to a
 * new TripRenterStatement; program is passed through with its current value, giving the same
 * result as RenterStatementDefaulter.
 */
package app.quotes

import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.response.TripQuotesResponse

object RenterStatementFiller: (TripQuotesResponse)-> TripQuotesResponse {
    override fun invoke(response: TripQuotesResponse): TripQuotesResponse{
        val nullableRenterStatement: TripRenterStatement? = response.renterStatement
        val nonNullRenterStatement = nullableRenterStatement ?: TripRenterStatement()
        return response.copy(program = response.program, renterStatement = nonNullRenterStatement)
    }
}
