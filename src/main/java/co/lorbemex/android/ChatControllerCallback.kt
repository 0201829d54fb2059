/*
 * Handles the result of a menu lookup task: it stores the result's code as the presenter's menuId
 * before calling informIvrCall, or shows an error status on failure.
 */
package co.lorbemex.android

internal class ChatControllerCallback(private val dialPresenter: DialPresenter) : UseCase.TaskListener<Any?> {
    override fun onSuccess(result: Any?) {
        val lookupResult: GetSelectedMenuId.LookupResult = result as GetSelectedMenuId.LookupResult
        dialPresenter.menuId = lookupResult.code
        dialPresenter.informIvrCall()
    }

    override fun onError() {
        dialPresenter.view.showStatus(
            dialPresenter.context.getString(
                R.string.ujet_error_request
            )
        )
    }

}
