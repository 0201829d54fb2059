/*
 * Handles a submitted request: success dials the phone number through the presenter, failure shows
 * the request-error string through requestAction.
 */
package co.lorbemex.android

internal class ConnectRequestCallback(private val presenter: DialPresenter) :
    UseCase.TaskListener<SubmitRequestUseCase.SubmitResult> {
    override fun onError() {
        presenter.view.requestAction(
            null, presenter.context.getString(co.lorbemex.android.R.string.ujet_error_request), null
        )
    }

    override fun onSuccess(result: SubmitRequestUseCase.SubmitResult) {
        presenter.dialPhoneNumber()
    }
}
