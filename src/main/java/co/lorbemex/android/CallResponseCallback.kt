/*
 * Task listener that, only while the presenter's view is enabled, replaces the loading indicator
 * with a retry prompt on error.
 */
package co.lorbemex.android

class CallResponseCallback(val presenter: MenuPresenterImpl) : UseCase.TaskListener<Any?> {

    override fun onSuccess(response: Any?) {
        response as IdValueUseCase.IdValueResult
    }

    override fun onError() {
        if (presenter.view.isEnabled) {

            presenter.view.hideLoading()
            presenter.view.showRetry()
        }
    }
}
