package com.stripe.android.stripecardscan.payment.card

/** Stand-in (see cardscan.CardScanSheet): the scanned card's number. */
data class ScannedCard(val pan: String)
