/*
 * Applies the selected-menu load result to MenuPresenterImpl. On failure it turns off the
 * recording prompt and, if the view is enabled, shows retry and hides loading. On success it
 * stores the menu and updates the channel flag and recording mode, then hands over the enabled
 * channels.
 */
package co.lorbemex.android

class MenuChannelsLoadCallback(val presenter: MenuPresenterImpl) :
    UseCase.TaskListener<Any?> {

    override fun onError() {
        presenter.askUserRecording = false
        if (presenter.view.isEnabled) {
            presenter.view.showRetry()
            presenter.view.hideLoading()
        }
    }

    override fun onSuccess(taskResult: Any?) {
        // The task result must be a MenuResponse; anything else throws ClassCastException.
        val response: GetSelectedMenu.MenuResponse = taskResult as GetSelectedMenu.MenuResponse
        presenter.menu = response.menu
        presenter.updateSingleChannelFlag(response.menu)
        presenter.updateRecordingMode(response.menu.voiceRecordingOption)
        presenter.handleChannels(response.menu.orCreateChannels.getEnabledChannels())
    }
}
