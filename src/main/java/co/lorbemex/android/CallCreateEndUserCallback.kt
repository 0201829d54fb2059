/*
 * Feeds an end-user lookup result into a CallCreatePresenter, and marks it ready whether the
 * lookup succeeds or fails.
 */
package co.lorbemex.android

class CallCreateEndUserCallback(private val presenter: CallCreatePresenter) : UseCase.TaskListener<Any?> {
    override fun onSuccess(result: Any?) {
        val response = result as GetEndUserUseCase.GetEndUserResponse
        val endUser = response.endUser
        presenter.fallbackPhoneNumber = endUser.phoneNumber
        presenter.isReady = true
        CallCreatePresenter.dispatchIfReady(presenter)
    }

    override fun onError() {
        presenter.isReady = true
        // On failure, validation runs only if permission is also ready, and no fallback number is
        // set.
        if (presenter.isPermissionReady) {
            presenter.formatAndValidate()
        }
    }
}
