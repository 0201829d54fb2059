package co.lorbemex.android

/**
 * The company answer for the smart-actions screen: email enhancement decides whether "next" opens
 * the email form (true) or composes an email with the attachments (false). Errors turn it off.
 */
internal class ConnectionCallback(val owner: CallDeflectionController) : UseCase.TaskListener<Any?> {

    override fun onSuccess(response: Any?) {
        val company = (response as ConnectionUseCase.ConnectionResponse?)?.request
        owner.hasPermission = company?.isEmailEnhancementEnabled == true
    }

    override fun onError() {
        owner.hasPermission = false
    }
}
