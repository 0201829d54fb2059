package co.lorbemex.android

class CompanyInfoCallback(
    private val owner: ChatPresenter2,
    private val request: DeflectionMessage
) : UseCase.TaskListener<ConnectionUseCase.ConnectionResponse> {

    override fun onSuccess(o: ConnectionUseCase.ConnectionResponse) {
        val company = o.company
        val emailEnhancementEnabled = company.isEmailEnhancementEnabled
        val to = company.supportEmail
        // The deflection target is used as the email subject.
        val subject = request.target
        val deflectionType = request.deflectionType
        val menuId = request.menuId
        // Only the plain form path calls onCompanyLoaded. The enhancement screen skips it.
        if (emailEnhancementEnabled) {
            owner.view.showEmailEnhancement(deflectionType, menuId)
        } else {
            owner.view.showEmailForm(to, subject, deflectionType)
            owner.chatServiceInteractor.onCompanyLoaded()
        }
    }

    override fun onError() {
        owner.view.showErrorResource(R.string.ujet_error_request)
    }
}
