/*
 * Handles call creation results for a CallStartPresenter. A cancel and an error both show the same
 * call-creation failure dialog, and the error's code and reason are not read. A created call shows
 * its id with the presenter's session id, but only while the view is enabled.
 */
package co.lorbemex.android

class CallCreateCallback(
    val presenter: CallStartPresenter
) : CallService.CallCreationListener {

    override fun onCancel() {
        val message = presenter.context.getString(R.string.ujet_error_call_create_fail_android)
        UjetUtils.showErrorDialog(presenter.view, null, message)
    }

    override fun onCallCreated(call: Call) {
        if (presenter.view.isEnabled) {
            presenter.view.showErrorCode(call.id, presenter.sessionId)
        }
    }

    override fun onError(errorCode: Int, errorReason: String?) {
        val message = presenter.context.getString(R.string.ujet_error_call_create_fail_android)
        UjetUtils.showErrorDialog(presenter.view, null, message)
    }
}
