package app.rental.model

import com.raltatia.api_old.getaround3.model.protocol.PaymentCollectionResponse

/**
 * The user's payment methods changed (added, removed or reloaded): response holds the new list.
 */
class PaymentsUpdatedEvent(val response: PaymentCollectionResponse?)
