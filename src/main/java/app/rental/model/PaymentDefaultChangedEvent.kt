package app.rental.model

import com.raltatia.api_old.getaround3.model.data.Payment

/**
 * The user made payment the default card.
 */
class PaymentDefaultChangedEvent(val payment: Payment?)
