/*
 * Adapts a use-case listener to a TaskCallback. On success it stores the response's request on the
 * presenter as the cached company and then forwards it; an error becomes a task failure.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

internal class CachedCompanyCallback(
        private val owner: MenuPresenterImpl,
        private val callback: TaskCallback<Company?>) : UseCase.TaskListener<Any?> {

    override fun onError() {
        callback.onTaskFailure()
    }

    override fun onSuccess(response: Any?) {
        response as ConnectionUseCase.ConnectionResponse
        owner.cachedCompany = response.request
        callback.onTaskSuccess(response.request)
    }
}
