/*
 * Builds the renter's reservation totals for a prospective trip as an RxJava Single. The current
 * user id is read first, then trip quotes are requested with the renter statement included. A 401
 * triggers logout through the auth transformer, and the response is reduced to totals off the IO
 * scheduler.
 */
package app.domain

import app.auth2.AuthRxTransformers
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import org.joda.time.DateTime
import app.usecase.RxUseCase
import javax.inject.Inject

class TripStatementUseCase @Inject constructor(
	private val tripQuotesRepo: app.repo2.TripQuoteRequests,
	private val userProvider: app.network2.UserSession,
	private val logoutProvider: app.network.LogoutProvider,
) : RxUseCase<TripStatementUseCase.Input, TripStatementTotals> {
	
	data class Input(
		val carId: String,
		val startsAt: DateTime,
		val endsAt: DateTime,
		val use: String,
	)
	
	override fun getRxSingle(input: Input): io.reactivex.Single<TripStatementTotals> {
		/**
		 * Without a user id the Single fails at once and no request is made.
		 */
		val userId: String = userProvider.userId ?: return Single.error(Exception("Missing user id"))
		return tripQuotesRepo.createTripQuotes(
			carId = input.carId,
			startsAt = input.startsAt,
			endsAt = input.endsAt,
			renterId = userId,
			use = input.use,
			xFields = "renter_statement",
		)
			.compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
			.map { TripStatementTotalsMapper(it) }
			.subscribeOn(Schedulers.io())
	}
	
	private object TripStatementTotalsMapper : Function1<TripQuotesResponse, TripStatementTotals> {
		override fun invoke(p1: TripQuotesResponse): TripStatementTotals {
			// Takes the first line item whose category is RESERVATION; if the statement, its line
			// items, that item or its totals are null, !! throws inside map and the Single emits
			// that error.
			return p1.renterStatement?.lineItems?.find { it.category == "RESERVATION" }?.totals!!
		}
	}
	
	companion object {
	
	}
}
