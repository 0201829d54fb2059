/*
 * Sets InCallPresenter.isCallbackRequested from the company's email enhancement flag when the
 * connection use case succeeds.
 */
package co.lorbemex.android

class EmailEnhancementCallback(private val target: InCallPresenter) : SimpleResultCallback<Any?>() {
    override fun onSuccess(result: Any?) {
        val response = result as ConnectionUseCase.ConnectionResponse
        target.isCallbackRequested = response.request.isEmailEnhancementEnabled
    }
}
