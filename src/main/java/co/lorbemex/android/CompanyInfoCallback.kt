/*
 * Continues a deflection request once company info arrives. With email enhancement enabled the
 * view shows a countdown; otherwise it shows the support email and request description, and the
 * chat is ended.
 */
package co.lorbemex.android

internal class CompanyInfoCallback(
    private val owner: ChatFragmentPresenter,
    private val request: DeflectionMessage
) : UseCase.TaskListener<ConnectionUseCase.ConnectionResponse> {

    override fun onSuccess(o: ConnectionUseCase.ConnectionResponse) {
        val company = o.request
        val emailEnhancementEnabled = company.isEmailEnhancementEnabled
        val to = company.supportEmail
        val subject = request.description
        val deflectionType = request.deflectionType
        // A null menu index becomes 0.
        val menuId = request.index ?: 0
        if (emailEnhancementEnabled) {
            owner.view.showCountdown(deflectionType, menuId)
        } else {
            owner.view.showCallInfo(to, subject, deflectionType)
            owner.chatServiceInteractor.endChat()
        }
    }

    override fun onError() {
        owner.view.setProgress(R.string.ujet_error_request)
    }
}
