package com.stripe.android.stripecardscan.cardscan

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.stripecardscan.payment.card.ScannedCard

/**
 * Stand-in for Stripe's card scanner (com.stripe:stripecardscan is not served here, and its camera
 * could not run under Robolectric). present() answers on the main thread with the next card number
 * queued with [queue] as a completed scan, or else as a scan the user closed.
 */
class CardScanSheet private constructor(private val callback: CardScanResultCallback) {

    fun interface CardScanResultCallback {
        fun onCardScanSheetResult(cardScanSheetResult: CardScanSheetResult)
    }

    fun present() {
        val pan = synchronized(queued) { queued.removeFirstOrNull() }
        val result = if (pan != null) CardScanSheetResult.Completed(ScannedCard(pan))
        else CardScanSheetResult.Canceled(CancellationReason.Closed)
        Handler(Looper.getMainLooper()).post { callback.onCardScanSheetResult(result) }
    }

    companion object {
        private val queued = ArrayDeque<String>()

        /** Hands [pan] to the app as the next scanned card number. */
        @JvmStatic
        fun queue(pan: String) {
            synchronized(queued) { queued.addLast(pan) }
        }

        @JvmStatic
        fun create(from: Fragment, stripePublishableKey: String, cardScanSheetResultCallback: CardScanResultCallback): CardScanSheet =
            CardScanSheet(cardScanSheetResultCallback)
    }
}
