/*
 * Loads and caches renter price quotes for one car and publishes the outcome through LiveData.
 * Callers set carId and use, then call loadQuote. loadQuote answers from an in-memory map keyed by
 * formatted dates, promo code and plan, or fetches from the quotes provider and stores the result
 * under the same key. A fetch that succeeds also refreshes the credit-card actions and the address
 * flags before the new state is published. All subscriptions go into one CompositeDisposable,
 * which is disposed when the view model is cleared.
 */
package com.raltatia.feature.pricing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.api_getaround.model.ProtectionPlanType
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.extensions.userHasAnAddress
import com.raltatia.api_getaround.model.extensions.userMustUpdateAddress
import com.raltatia.api_getaround.model.response.RecommendedAction
import com.raltatia.core.analytics.RentalAnalyticsTracker
import app.common.DateUtils
import app.common.Event
import app.crashreport.CrashReporter
import io.reactivex.disposables.CompositeDisposable
import app.ext.postEvent
import org.joda.time.DateTime
import app.quotes.TripQuotesProvider
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.network2.UserSession
import app.trip.pricing.TripStatementState

class PricingViewModel(
    private val tripQuoteUseCase: TripQuotesProvider,
    private val userProvider: UserSession,
    private val checkoutInstrumentation: RentalAnalyticsTracker
) : ViewModel() {

    /**
     * Must be assigned before any loadQuote call that misses the cache, because reading an
     * unassigned lateinit throws. A cache hit never reads carId or use.
     */
    lateinit var carId: String
    lateinit var use: String

    /**
     * Keyed by buildKey output. Filled by cacheStatement and by successful fetches, and emptied
     * only by clearStatements.
     */
    private val statements = hashMapOf<String, TripQuoteContainer>()
    private val disposables = CompositeDisposable()
    private val mutableState = MutableLiveData<TripStatementState>()
    val state: LiveData<TripStatementState> = mutableState
    private val mutableAddressUpdateRequired = MutableLiveData<Boolean>()
    val addressUpdateRequired: LiveData<Boolean> = mutableAddressUpdateRequired
    private val mutableHasAddress = MutableLiveData<Boolean>()
    val hasAddress: LiveData<Boolean> = mutableHasAddress
    private val mutableEvent = MutableLiveData<Event<Unit>>()
    val event: LiveData<Event<Unit>> = mutableEvent

    var useCreditCardAction: RecommendedAction? = null
        private set

    var addCreditCardAction: RecommendedAction? = null
        private set

    /**
     * A null or empty code becomes an empty segment, and a null or empty plan becomes the standard
     * plan value, so leaving out the plan and passing the standard value share one entry. Example:
     * dates "a" and "b" with no code and no plan give "a-b--" followed by the standard plan value.
     */
    private fun buildKey(
        pickupDate: String,
        dropoffDate: String,
        code: String?,
        plan: String?
    ): String {
        return "$pickupDate-$dropoffDate-" +
            "${if (code.isNullOrEmpty()) "" else code}-" +
            if (plan.isNullOrEmpty()) ProtectionPlanType.STANDARD.getaroundValue else plan
    }

    /**
     * Takes the first action of each kind. A null list, or a list without a match, sets that field
     * to null.
     */
    fun updateRecommendedActions(recommendedActions: List<RecommendedAction>?) {
        useCreditCardAction = recommendedActions?.firstOrNull { it.action.value == "USE_CREDIT_CARD" }
        addCreditCardAction = recommendedActions?.firstOrNull { it.action.value == "ADD_CREDIT_CARD" }
    }

    /**
     * Stores a statement under the key loadQuote builds, so a later loadQuote with the same
     * formatted dates, code and plan returns it without fetching unless forced.
     */
    fun cacheStatement(
        tripStatement: TripRenterStatement,
        pickup: String,
        dropoff: String,
        code: String?,
        plan: String?,
        quoteHash: String
    ) {
        statements[buildKey(pickup, dropoff, code, plan)] = TripQuoteContainer(
            tripStatement, quoteHash
        )
    }

    override fun onCleared() {
        disposables.dispose()
    }

    fun clearStatements() {
        statements.clear()
    }

    fun loadQuote(
        pickupDate: DateTime,
        dropoffDate: DateTime,
        code: String? = null,
        plan: String? = null,
        showLoading: Boolean = false,
        forced: Boolean = false,
        trackDeepLink: Boolean = false,
        showInsufficientDialog: Boolean = false
    ) {
        // Without a user id nothing is fetched, and the state becomes an error that replaces any
        // statement already shown.
        val userId = userProvider.userId
        if (userId == null) {
            val exception = IllegalStateException("User is missing")
            CrashReporter.logException(exception)
            mutableState.value = TripStatementState.Error(exception)

            return
        }

        // The key is built from these formatted strings, not from the DateTime values, so two
        // dates that print the same share one cache entry.
        val pickupDateFormatted = DateUtils.timeFormatShort.print(pickupDate)
        val dropoffDateFormatted = DateUtils.timeFormatShort.print(dropoffDate)
        val pair = statements[buildKey(pickupDateFormatted, dropoffDateFormatted, code, plan)]
        // Serve the cached statement unless a refresh is forced
        if (pair != null && !forced) {
            mutableState.value = TripStatementState.Success(pair.statement, code, pair.quoteHash)

            return
        }

        // Without showLoading, the previous state stays visible until the fetch finishes.
        if (showLoading) {
            mutableState.value = TripStatementState.Idle
        }

        tripQuoteUseCase.fetchQuoteWithLocation(
            carId = carId,
            startsAt = pickupDate,
            endsAt = dropoffDate,
            use = use,
            damageReductionType = plan,
            promoCode = code
        ).subscribeBy(
            onError = { ex: Throwable ->
                CrashReporter.logException(ex)
                mutableState.value = TripStatementState.Error(ex)
            },
            onSuccess = {
                updateRecommendedActions(it.recommended_actions)
                if (showInsufficientDialog && addCreditCardAction != null) {
                    // Emitted only on request. updateRecommendedActions runs first, so this checks
                    // the ADD_CREDIT_CARD action from this response, not from an earlier one.
                    mutableEvent.postEvent()
                }
                if (it.userMustUpdateAddress()) {
                    // A required address update takes precedence, and hasAddress is set only when
                    // no update is required.
                    mutableAddressUpdateRequired.value = true
                } else if (it.userHasAnAddress()) {
                    mutableHasAddress.value = true
                }

                val stmt = it.renterStatement
                val newState = if (stmt != null && stmt != TripRenterStatement()) {
                    // Tracked only when a usable statement arrived, using the same code and use as
                    // the request.
                    if (trackDeepLink) {
                        checkoutInstrumentation.trackDeepLink(code, use)
                    }
                    val key = buildKey(
                        pickupDateFormatted, dropoffDateFormatted, code, plan
                    )
                    val quoteHash = it.quoteHash!!
                    statements[key] = TripQuoteContainer(stmt, quoteHash)
                    TripStatementState.Success(stmt, code, quoteHash)
                } else {
                    // Reached when the statement is null or equals a default-constructed
                    // TripRenterStatement. Nothing is cached in that case.
                    val exception = IllegalStateException("Missing quote")
                    CrashReporter.logException(exception)
                    TripStatementState.Error(exception)
                }

                mutableState.value = newState
            }
        ).addTo(disposables)
    }

    /**
     * Keeps the quote hash with its statement, so a cache hit publishes the hash the fetch
     * returned.
     */
    data class TripQuoteContainer(
        val statement: TripRenterStatement,
        val quoteHash: String
    )
}
