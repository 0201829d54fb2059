/*
 * Receives the Stripe card scan sheet's result and routes it: a completed scan with a number
 * becomes a CardScanResult passed to the callback given at construction, a cancellation is logged
 * with its reason, and a failure or any other result type goes to the crash reporter as a
 * CardScanException.
 */
package payment.cardscan

import com.raltatia.creditcard.CardScanException
import com.stripe.android.stripecardscan.cardscan.CardScanSheet
import com.stripe.android.stripecardscan.cardscan.CardScanSheetResult
import app.crashreport.CrashReporter
import logging.Logger2

class CardScanResultHandler(
    private val onCardScanSuccess: (CardScanResult) -> Unit
) : CardScanSheet.CardScanResultCallback {

    override fun onCardScanSheetResult(cardScanSheetResult: CardScanSheetResult) {
        when (cardScanSheetResult) {
            is CardScanSheetResult.Completed -> {
                // A completed scan whose number is null or blank stops here, without calling the
                // callback or logging anything.
                if (cardScanSheetResult.scannedCard.pan.isNullOrBlank()) {
                    return
                }

                CardScanResult.fromScannedCard(cardScanSheetResult.scannedCard)
                    .also { onCardScanSuccess(it) }

            }
            is CardScanSheetResult.Canceled -> {
                Logger2.reporter("CreditCard").i(cardScanSheetResult.reason.toString())
            }
            is CardScanSheetResult.Failed -> {
                // Uses "Unknown Error" when the error has no localized message.
                CrashReporter.logException(
                    CardScanException(
                        cardScanSheetResult.error.localizedMessage ?: "Unknown Error"
                    )
                )
            }
            else -> {
                CrashReporter.logException(
                    CardScanException("Unknown Error")
                )
            }
        }
    }
}
