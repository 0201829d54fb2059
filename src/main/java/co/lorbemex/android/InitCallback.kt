/*
 * Completes a phone-number lookup for the call-create presenter: success stores the number,
 * failure does not, but both mark permission as ready.
 */
package co.lorbemex.android

internal class InitCallback(private val presenter: CallCreatePresenter) : UseCase.TaskListener<Any?> {

    override fun onSuccess(result: Any?) {
        result as PhoneNumberAction.PhoneNumberResult
        presenter.phoneNumberInfo = result.phoneNumber
        presenter.isPermissionReady = true
        // Success dispatches through the presenter's static helper, while the error path only
        // formats and validates when the presenter already reports ready.
        CallCreatePresenter.dispatchIfReady(presenter)
    }

    override fun onError() {
        presenter.isPermissionReady = true
        if (presenter.isReady) {
            presenter.formatAndValidate()
        }
    }
}
