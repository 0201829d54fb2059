/*
 * Handles the menu loaded while resuming a chat, using the chat channel's state to pick the next
 * step for ChatFragmentPresenter.
 */
package co.lorbemex.android

class MenuResponseCallback(val presenter: ChatFragmentPresenter
) : UseCase.TaskListener<Any?> {

    override fun onSuccess(resultValue: Any?) {
        val getMenuResponse = resultValue as LoginResult.MenuResponse
        val menu = getMenuResponse.menu
        val chatChannel = menu.orCreateChannels.chatChannel
        // Checks run in order. An enabled channel requeues the chat; after-hours deflection closes
        // it and shows loading; over-capacity deflection clears search; anything else, including
        // no chat channel, checks the switch when any channel is enabled. Example: a disabled chat
        // channel plus one other enabled channel checks the switch.
        if (chatChannel != null) {
            if (chatChannel.isEnabled) {
                presenter.chatServiceInteractor.requeueChat()
            } else if (chatChannel.isAfterHoursDeflection()) {
                presenter.chatClosed = true
                presenter.view.setLoadingWithText(true, null)
            } else if (chatChannel.isDeflected && "over_capacity" == chatChannel.deflectionReason) {
                presenter.view.clearSearch()
            } else {
                presenter.view.setSwitchChecked(
                    menu.orCreateChannels.getEnabledChannels().size > 0)
            }
        } else {
            // no chat channel found...
            // Update switch button
            presenter.view.setSwitchChecked(
                menu.orCreateChannels.getEnabledChannels().size > 0)
        }
    }

    override fun onError() {
        // The success path leaves resuming set, so only a failure clears it here.
        presenter.resuming = false
        presenter.view.setSwitchChecked(false)
    }
}
