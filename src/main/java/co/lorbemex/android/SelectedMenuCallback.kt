package co.lorbemex.android

/**
 * Keeps the menu the end user selected as the channel screen's current menu, with its recording
 * option.
 */
internal class SelectedMenuCallback(private val owner: ChannelMenuPresenter) :
    UseCase.TaskListener<GetSelectedMenu.MenuResponse> {
    override fun onSuccess(response: GetSelectedMenu.MenuResponse) {
        owner.currentMenu = response.menu
        owner.updateRecordingFlag(response.menu.voiceRecordingOption)
    }

    override fun onError() {
        if (owner.view.isViewActive()) {
            owner.view.showMenuDisabledError()
        }
    }
}
