/*
 * Stores the fetched language on the time-slot presenter and only then starts loading time slots;
 * on failure it falls back to the call UI if the view is enabled.
 */
package co.lorbemex.android

internal class LanguageCodeCallback(private val presenter: TimeSlotsPresenter) : UseCase.TaskListener<Any?> {

    override fun onError() {
        if (presenter.view.isEnabled()) {
            presenter.view.showCallUi()
        }
    }

    override fun onSuccess(result: Any?) {
        result as RequestHandler.RequestParams
        presenter.language = result.value
        presenter.loadTimeSlots()
    }
}
