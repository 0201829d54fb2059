/*
 * Loads a cancellation quote for one rental through the session manager and pushes every result
 * into a CancelTripInfoView. It keeps the rental, the in-flight call and the last quote, so
 * setRental must come before requestQuote, and confirmCancel acts only once a quote is stored. A
 * new request is refused while a call is pending and not canceled.
 */
package com.raltatia.ui.trip.cancel.info

import retrofit2.Call
import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import app.di2.SessionManager
import app.network2.RetrofitCallback

class CancelTripPresenter(private val getaroundConnector: SessionManager, private val view: CancelTripInfoView) {

    private var rental: SmallRental? = null
    /**
     * Set to null on success or on a failure that is not a cancellation; a canceled call stays
     * stored, and its isCanceled state lets the next requestQuote start.
     */
    private var quoteCall: Call<CancelRentalQuoteMessage>? = null
    /**
     * Holds whatever success delivered, so a null body clears it and confirmCancel then does
     * nothing.
     */
    private var quote: CancelRentalQuoteMessage? = null

    fun cancelQuoteRequest() {
        if (quoteCall == null || quoteCall?.isCanceled() != true) {
            quoteCall?.cancel()
        }
    }

    /**
     * showPenalty is true only via refreshQuote, after the reason screen returns
     * RESULT_FIRST_USER.
     */
    fun requestQuote(showPenalty: Boolean = false) {
        val rental = this.rental ?: return
        rental.rental_id ?: return

        // Prevents a duplicate request while one is still pending.
        if (quoteCall != null && quoteCall?.isCanceled() != true) {
            return
        }

        // Hides old amounts and errors and shows the spinner before the call starts.
        view.closeScreen()
        view.showCancelConfirmation()
        view.showLoading()

        val callback = object : RetrofitCallback<CancelRentalQuoteMessage> {
            override fun success(quote: CancelRentalQuoteMessage?) {
                this@CancelTripPresenter.quote = quote
                quoteCall = null
                view.hideLoading()
                view.showCancelConfirmation()
                view.setActionsEnabled(true)
                // With a null body the spinner is hidden and actions enabled, but no amounts are
                // shown and the refund stays as before.
                quote ?: return

                view.showRoute(quote.billed_total, quote.refund_total)
                view.showRefundAmount(quote.refund_total)

                if (showPenalty) {
                    view.showPenalty(quote.refund_total)
                }
            }

            override fun failure(e: RetrofitError) {
                view.hideLoading()
                view.closeScreen()

                // A cancellation, for example from onStop, shows no error and leaves quoteCall
                // set; actions are disabled in every failure case.
                if (e != null && !e.isCancelled()) {
                    quoteCall = null
                    val errorMessage = view.getErrorMessage(e)
                    view.showError(errorMessage)
                }
                view.setActionsEnabled(false)
            }
        }

        quoteCall = getaroundConnector.getCancelRentalQuote(this.rental!!.rental_id, callback)
    }

    fun setRental(rental: SmallRental?) {
        this.rental = rental
        if (rental != null) {
            view.showRental(rental)
        }
    }

    fun confirmCancel() {
        val rental = this.rental ?: return
        val quote = this.quote ?: return
        // Disables the cancel button before opening the next screen; it is enabled again only by a
        // later successful quote.
        view.setActionsEnabled(false)
        view.showCancellationQuote(rental.rental_id, rental.request_id, quote)
    }

    fun refreshQuote() {
        requestQuote(true)
    }

    companion object
}
