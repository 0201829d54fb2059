/*
 * Stores the looked-up menu code on the presenter and loads time slots; on failure it shows the
 * call UI instead.
 */
package co.lorbemex.android

class ResponseCallback(private val presenter: TimeSlotsPresenter) : UseCase.TaskListener<Any?> {
    override fun onSuccess(`object`: Any?) {
        val response = `object` as GetSelectedMenuId.LookupResult
        presenter.menuId = response.code
        presenter.loadTimeSlots()
    }

    override fun onError() {
        if (presenter.view.isEnabled()) {
            presenter.view.showCallUi()
        }
    }
}
