package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/**
 * Drives the text request dialog: the agent's (or the pre-session screen's) text request with its
 * title and description, the end user's text up to [MAX_LENGTH] characters, and sending it. Sending
 * goes through the view's showError, which broadcasts the text to the smart action manager.
 */
class TextRequestPresenter(
    val localRepository: LocalRepository,
    val apiManager: ApiManager,
    smartActionsFactory: SmartActionsFactory,
    val view: FormView,
    val chatChannelSelected: Boolean = false
) : FormPresenter {

    internal val textRequest: AttachTextMessage = smartActionsFactory.getAction(AttachTextMessage::class.java)
    private var text: String = ""

    /**
     * Fills the box with the text kept from an earlier answer; send is enabled only for a
     * non-blank text.
     */
    override fun start() {
        if (!view.isEnabled) return
        if (text.isEmpty() && textRequest.text.isNotEmpty()) {
            view.showWarning(textRequest.text)
        }
        view.setLoading(isSendable(text))
    }

    fun textChanged(value: String) {
        text = value
        if (!view.isEnabled) return
        if (value.length > MAX_LENGTH) view.setProgress(value.length, MAX_LENGTH) else view.showRetry()
        view.setLoading(isSendable(value))
    }

    override fun submit() {
        if (!isSendable(text) || !view.isEnabled) return
        view.setLoading(false)
        view.showError(text.trim())
        view.showForm()
    }

    /**
     * The request is reported canceled to the agent while it is an agent's request, and only saved
     * otherwise; the ongoing smart action is cleared either way.
     */
    override fun cancel(dismiss: Boolean) {
        if (localRepository.isOngoingSmartActionAgentRequest) {
            SmartActionNotifier.notifySmartActionStatus(apiManager, localRepository, "text", "canceled")
        } else {
            SmartActionNotifier.saveSmartActionStatus("text", "canceled")
        }
        localRepository.clearOngoingSmartAction()
        if (dismiss && view.isEnabled) view.showForm()
    }

    private fun isSendable(value: String) = value.isNotBlank() && value.length <= MAX_LENGTH

    companion object {
        const val MAX_LENGTH = 1000
    }
}
