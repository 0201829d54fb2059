/*
 * Turns the checkout inputs and chosen times into one shared stream of quote requests, and derives
 * the display streams from it. Whenever either input emits, the backend stream emits Initial if no
 * times are set. Otherwise it emits Loading and then Complete, which wraps the use case's result.
 * With a replay of one, a late collector sees the latest state, and the upstream stays active only
 * while something collects. The summary, the loading flag and the message all read this single
 * shared stream, so they share its quote calls.
 */
package checkout.ui

import com.raltatia.api_getaround.model.response.TripQuotesResponse
import app.crashreport.CrashReporter
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityInputs
import com.raltatia.feature.checkout.ui.current.components.caravailability.Times
import checkout.usecase.TripQuoteResult
import checkout.usecase.TripQuoteUseCase
import strings.sync.RemoteStringResources
import trip.statement.perDay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transform

/**
 * Provides reactive streams for trip quote data.
 */
class TripQuoteHelper(
    scope: CoroutineScope,
    tripQuoteUseCase: TripQuoteUseCase,
    inputModel: Flow<CarAvailabilityInputs>,
    timesFlow: Flow<Times?>,
    launchDarklyManager: LaunchDarklyManager,
    appStringsResourceManager: RemoteStringResources,
) {
    private val backendQuote: Flow<AsyncResult<TripQuoteResult>> = inputModel
        .combineTransform(
            flow = timesFlow,
        ) { checkoutInputs, times ->

            if (times == null) {
                // Without times no quote is requested. Initial keeps the loading flag false and
                // the message null.
                emit(AsyncResult.Initial())
                return@combineTransform
            }

            // Loading is emitted before the suspending call, so the loading flag is true while the
            // quote is fetched.
            emit(AsyncResult.Loading())

            // The use value is upper-cased, and the feature flag is read on each call. A flag
            // change therefore applies from the next input change on.
            emit(
                AsyncResult.Complete(
                    tripQuoteUseCase.createQuote(
                        start = times.start,
                        end = times.end,
                        carId = checkoutInputs.carId,
                        use = checkoutInputs.use.uppercase(),
                        withWarnings = launchDarklyManager.isFlagEnabled(FeatureFlag.CHECK_CAR_LATEST_LOCATION_WHEN_BOOKING),
                    ),
                ),
            )
        }
        .onStart { emit(AsyncResult.Initial()) }
        .shareIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(),
            replay = 1,
        )

    /**
     * Keeps only successful responses. Initial, Loading and failed results produce no value here,
     * so the summary emits nothing for them.
     */
    private val tripQuotes: Flow<TripQuotesResponse> = backendQuote
        .mapNotNull {
            (it as? AsyncResult.Complete)
                ?.result
        }
        .mapNotNull {
            (
                    it
                            as? TripQuoteResult.Success
                    )?.value
        }

    /**
     * A null time selection gives null. Otherwise the times are paired with the car's time zone.
     */
    val tripTimes: Flow<DisplayTimes?> = combine(
        timesFlow,
        inputModel,
    ) { times, checkoutInputs ->
        times?.let { DisplayTimes(it, checkoutInputs.carTimeZone) }
    }

    val reservationSummary: Flow<PriceSummary.TripQuote> = tripQuotes.transform {
        // Takes the first single SUBTOTAL_RESERVATION child of the first RESERVATION group item. A
        // missing level at any step yields null.
        val reservationSubtotal = it.renterStatement
            ?.lineItems
            ?.firstOrNull {
                it.category == "RESERVATION" &&
                        it.isGroupLineItem()
            }?.children?.firstOrNull {
                it.category == "SUBTOTAL_RESERVATION" &&
                        it.isSingleLineItem()
            }

        // The deposit may be null, and the summary is still emitted without it.
        val deposit = it.renterStatement
            ?.lineItems
            ?.firstOrNull {
                it.category == "DEPOSIT_SECURITY_CHARGE"
            }?.totals
            ?.total

        // A quote without a reservation subtotal is reported and skipped, with no emission for it.
        if (reservationSubtotal == null) {
            CrashReporter.logException(IllegalStateException("Missing reservation line item"))
            return@transform
        }

        val reservationTotals = reservationSubtotal.totals
        // Falls back to an empty string when totals are absent, but that case returns just below
        // before the value is used.
        val perDayFlat = reservationTotals
            ?.let {
                it.perDay()
            }
            ?: ""
        if (reservationTotals == null) {
            CrashReporter.logException(IllegalStateException("Missing reservation line item total"))
            return@transform
        }

        // The price prefers the subtotal, so a null subtotal shows the total instead.
        emit(
            PriceSummary.TripQuote(
                price = (reservationTotals.subtotal ?: reservationTotals.total).toString(),
                preDiscountPrice = reservationTotals.longTripDiscount?.total,
                perDay = perDayFlat,
                securityDeposit = deposit,
                warnings = it.warnings,
            ),
        )
    }

    /**
     * With distinctUntilChanged, a Loading then Complete sequence gives true once and then false
     * once.
     */
    val isLoading: Flow<Boolean> = backendQuote
        .map { it is AsyncResult.Loading }
        .distinctUntilChanged()

    val isUnavailable: Flow<Boolean> = backendQuote
        .map {
            it is AsyncResult.Complete && it.result is TripQuoteResult.Success
        }
        .distinctUntilChanged()

    val unavailableMessage = backendQuote
        .map {
            // Yields null for every state except a completed, failed quote.
            if (it !is AsyncResult.Complete || it.result is TripQuoteResult.Success) {
                return@map null
            }
            var message: String? = null
            // Only an ApiError with an errorId looks up a remote string. Other failures, and keys
            // that resolve to null, fall through to the fixed text.
            if (it.result is TripQuoteResult.ApiError) {
                message = it.result.errorId?.let { key ->
                    appStringsResourceManager.getStringResourceByKey(key)
                }
            }
            if (message == null) {
                // Fallback when the error has no resolvable remote string
                message = "This vehicle isn\u2019t available for the time " +
                        "you chose. Please choose another time."
            }
            message
        }

}
