package app.rental.model

/**
 * A promo code entered in the code dialog (titleId: the dialog's title; promoCode: the trimmed code, null when blank).
 */
class PromoCodeEvent(val titleId: Int, val promoCode: String?)
