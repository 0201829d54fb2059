/*
 * Requests trip quotes for the current user as renter through TripQuoteRequests, in three variants
 * that differ in which response fields xFields asks for and in how a null renter statement is
 * handled. Each variant reads the user id first and returns an errored Single without calling the
 * repository when it is absent. Every result is composed with
 * AuthRxTransformers.singleLogoutOn401(logoutProvider) and delivered on the Android main thread,
 * so subscribers can update UI directly.
 */
package app.quotes

import com.raltatia.api_getaround.model.response.TripQuotesResponse
import app.auth2.AuthRxTransformers
import app.network.LogoutProvider
import app.network2.UserSession
import app.repo2.TripQuoteRequests
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.DateTime
import javax.inject.Inject

class TripQuotesProvider @Inject constructor(
    private val repo: TripQuoteRequests,
    private val userProvider: UserSession,
    private val logoutProvider: LogoutProvider,
) {

    /**
     * Basic quote: renter_statement is not among the requested fields, and no defaulting is
     * applied to the response.
     */
    fun fetchQuote(
        carId: String,
        startsAt: DateTime,
        endsAt: DateTime,
        use: String,
        paymentCardId: String?,
    ): Single<TripQuotesResponse> {
        // The error is returned rather than thrown, so callers receive it through onError.
        val userId = userProvider.userId ?: return Single.error(IllegalStateException("Missing user id"))
        return repo
            .createTripQuotes(
                carId = carId,
                startsAt = startsAt,
                endsAt = endsAt,
                renterId = userId,
                use = use,
                paymentCardId = paymentCardId,
                xFields = "quote_hash,protection_plan_options,recommended_actions"
            )
            .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * includePolicies chooses the field set: true asks for policy_rules and more_policy_rules,
     * while false asks for program{criteria} instead. renter_statement, quote_hash and
     * recommended_actions are requested in both cases, and a null renter statement is then
     * replaced by RenterStatementFiller.
     */
    fun fetchQuoteWithPolicies(
        carId: String,
        startsAt: DateTime,
        endsAt: DateTime,
        use: String,
        damageReductionType: String? = null,
        promoCode: String? = null,
        includePolicies: Boolean = true,
        paymentCardId: String? = null,
    ): Single<TripQuotesResponse> {
        val userId = userProvider.userId ?: return Single.error(IllegalStateException("Missing user id"))
        return repo
            .createTripQuotes(
                carId = carId,
                startsAt = startsAt,
                endsAt = endsAt,
                renterId = userId,
                use = use,
                damageReductionType = damageReductionType,
                promoCode = promoCode,
                paymentCardId = paymentCardId,
                xFields = if (includePolicies) {
                    "renter_statement,quote_hash,policy_rules,more_policy_rules,recommended_actions"
                } else {
                    "renter_statement,quote_hash,program{criteria},recommended_actions"
                },
            )
            .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
            .map { RenterStatementFiller(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Requests policy rules, program{criteria} and start_location{address{subdivision}} together.
     * paymentCardId is not passed here, and a null renter statement is defaulted by
     * RenterStatementDefaulter.
     */
    fun fetchQuoteWithLocation(
        carId: String,
        startsAt: DateTime,
        endsAt: DateTime,
        use: String,
        damageReductionType: String?,
        promoCode: String?,
    ): Single<TripQuotesResponse> {
        val userId = userProvider.userId ?: return Single.error(IllegalStateException("Missing user id"))
        return repo
            .createTripQuotes(
                carId = carId,
                startsAt = startsAt,
                endsAt = endsAt,
                renterId = userId,
                use = use,
                damageReductionType = damageReductionType,
                promoCode = promoCode,
                xFields = "renter_statement,quote_hash,policy_rules,more_policy_rules,start_location{address{subdivision}},program{criteria},recommended_actions",
            )
            .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
            .map { RenterStatementDefaulter(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object
}
