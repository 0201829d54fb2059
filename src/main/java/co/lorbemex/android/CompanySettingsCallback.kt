/*
 * Copies the company settings from a successful connection use case onto a MenuPresenterImpl; on
 * error only cachedCompany is cleared, and both flags keep their earlier values.
 */
package co.lorbemex.android

class CompanySettingsCallback(private val target: MenuPresenterImpl) : UseCase.TaskListener<Any?> {
    override fun onSuccess(result: Any?) {
        val response = result as ConnectionUseCase.ConnectionResponse
        target.cachedCompany = response.request
        target.isEnhancedEmailSupported = response.request.isEmailEnhancementEnabled
        target.pstnFallbackEnabled = response.request.isPstnFallbackEnabled
    }

    override fun onError() {
        target.cachedCompany = null
    }
}
