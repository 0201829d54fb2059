/*
 * Requests trip price quotes for a car and time range from the quote repository on the IO
 * dispatcher, reports the request and response to analytics when a tracker is injected, and
 * returns the response mapped through TripQuoteResult.map. createQuote builds its field list from
 * flags, while createQuoteWithProtectionPlan uses a fixed list inside a custom performance trace.
 * The renter id is read from the session at call time.
 */
package checkout.usecase

import analytics.trackCreateQuote
import javax.inject.Inject
import app.network2.UserSession
import app.repo2.TripQuoteRepo
import com.raltatia.api_getaround.model.request.TripQuotesRequestBody
import com.raltatia.core.analytics.FirebaseTracker
import app.common.CoroutineDispatchers
import firebase.trace.FirebaseCustomTraceManager
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class TripQuoteUseCase @Inject constructor(
    private val tripQuoteRepo: TripQuoteRepo,
    private val userProvider: UserSession,
    private val dispatchers: CoroutineDispatchers,
    private val firebaseAnalyticsWrapper: FirebaseTracker?
) {

    /**
     * Although start, end and carId are nullable, each is force-unwrapped, so a null throws
     * NullPointerException before any request is made.
     */
    suspend fun createQuote(
        start: DateTime?,
        end: DateTime?,
        carId: String?,
        use: String?,
        protectionPlanType: String? = null,
        promoCode: String? = null,
        option: String? = null,
        withWarnings: Boolean = false,
        withPolicyRules: Boolean = false,
        bringDownProtectionPlanOptions: Boolean = false
    ): TripQuoteResult = withContext(dispatchers.io()) {
        val response = tripQuoteRepo.getAll(
            TripQuotesRequestBody(
                carId = carId!!,
                endsAt = end!!,
                startsAt = start!!,
                protectionPlanType = protectionPlanType,
                promoCode = promoCode,
                renter_id = userProvider.userId,
                optional_price_box_line_items = option,
                use = use
            ),
            buildString {
                // Example: withWarnings true and the other flags false yields
                // renter_statement,quote_hash,recommended_actions,warnings; each flag only
                // appends, so the three base fields are always requested.
                append("renter_statement,quote_hash,recommended_actions")
                if (withWarnings) {
                    append(",warnings")
                }
                if (withPolicyRules) {
                    append(",policy_rules,more_policy_rules")
                }
                if (bringDownProtectionPlanOptions) {
                    append(",protection_plan_options")
                }
            }
        )

        if (firebaseAnalyticsWrapper != null) {
            // use is also force-unwrapped here, so when a tracker is present a null use throws
            // after the quote has already been fetched, and no result is returned.
            firebaseAnalyticsWrapper.trackCreateQuote(start!!, end!!, carId!!, use!!, protectionPlanType, promoCode, response)
        }
        TripQuoteResult.map(
            response
        )
    }

    suspend fun createQuoteWithProtectionPlan(
        startTime: DateTime?,
        endTime: DateTime?,
        carId: String?,
        use: String?,
        protectionPlanType: String?,
        promoCode: String?
    ): TripQuoteResult =
        withContext(dispatchers.io()) {
            val trace = FirebaseCustomTraceManager
            trace.traceSuspend("TripQuoteUseCase.createQuoteWithProtectionPlan") {
                // Nullable values are stringified, so a missing plan type or use is recorded as
                // the text null.
                trace.putAttribute("protectionPlanType", protectionPlanType.toString())
                trace.putAttribute("use", use.toString())
                // Unlike createQuote, this always asks for protection plan options, policy rules,
                // and the start location's coordinates and parking type, and never for warnings or
                // recommended actions.
                val response = tripQuoteRepo.getAll(
                    TripQuotesRequestBody(
                        startsAt = startTime!!,
                        carId = carId!!,
                        endsAt = endTime!!,
                        use = use,
                        protectionPlanType = protectionPlanType,
                        promoCode = promoCode,
                        renter_id = userProvider.userId
                    ),
                    "renter_statement," +
                        "quote_hash," +
                        "protection_plan_options," +
                        "policy_rules," +
                        "start_location{geopoint{lat,lon},parking_type}"
                )

                firebaseAnalyticsWrapper?.let {
                    it.trackCreateQuote(
                        startTime!!,
                        endTime!!,
                        carId!!,
                        use!!,
                        protectionPlanType,
                        promoCode,
                        response
                    )
                }

                // The labelled return hands the mapped result out of the trace block, and it
                // becomes the value of withContext.
                return@traceSuspend TripQuoteResult.map(response)
            }
        }

    companion object {
        const val DEFAULT_SIZE = 8
    }
}
