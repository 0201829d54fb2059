/*
 * Receives a connection response and starts a PSTN call, passing the menu item's deflection
 * reason.
 */
package co.lorbemex.android

internal class DeflectionCompanyHandler(private val owner: MenuCallHandler,
                                        private val reason: CallChannelItem)
    : ((ConnectionUseCase.ConnectionResponse) -> Unit) {

    override fun invoke(connectionResponse: ConnectionUseCase.ConnectionResponse) {
        val company = connectionResponse.request
        val phoneNumber = company.phoneNumber
        // The request's phone number is used when it is non-null and non-empty; otherwise the
        // configuration's company value is passed in its place.
        if (!phoneNumber.isNullOrEmpty()) {
            val deflectionHint = reason.deflectionReason
            owner.delegate.startPstnCall(phoneNumber, deflectionHint)
        } else {
            owner.delegate.startPstnCall(owner.configuration.company, reason.deflectionReason)
        }
    }
}
