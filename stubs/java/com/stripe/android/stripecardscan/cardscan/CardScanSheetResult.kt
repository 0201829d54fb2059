package com.stripe.android.stripecardscan.cardscan

import com.stripe.android.stripecardscan.payment.card.ScannedCard

/** Stand-in (see CardScanSheet): the outcome of one scan, as Stripe's SDK names it. */
sealed interface CardScanSheetResult {
    data class Completed(val scannedCard: ScannedCard) : CardScanSheetResult
    data class Canceled(val reason: CancellationReason) : CardScanSheetResult
    data class Failed(val error: Throwable) : CardScanSheetResult
}

/** Why a scan ended without a card. */
sealed interface CancellationReason {
    object Closed : CancellationReason
    object Back : CancellationReason
    object UserCannotScan : CancellationReason
    object CameraPermissionDenied : CancellationReason
}
