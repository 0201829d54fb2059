/*
 * Holds card fields from a card scan, with a factory that builds one from a Stripe ScannedCard.
 */
package payment.cardscan

import com.stripe.android.stripecardscan.payment.card.ScannedCard

data class CardScanResult(
    val number: String?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val cvc: String?,
    val cardholderName: String?
) {

    companion object Factory {

        fun fromScannedCard(result: ScannedCard) = with(result) {
            // Only the scanned number is carried over; every other field becomes an empty string
            // rather than null.
            CardScanResult(
                number = pan,
                cardholderName = "",
                expiryMonth = "",
                expiryYear = "",
                cvc = ""
            )
        }
    }
}
