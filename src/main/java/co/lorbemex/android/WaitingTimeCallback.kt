/*
 * Stores the chat and voice call waiting times from the server and shows them in the menu view. A
 * 200 reply with a body saves both values to the chat and call repositories. Any other outcome
 * only logs the error and shows the fixed value 86400 in both view controls.
 */
package co.lorbemex.android

import java.net.HttpURLConnection

internal class WaitingTimeCallback(private val presenter: MenuPresenterImpl) : HttpCallback<ChannelIds> {

    override fun onResponse(request: HttpRequest, response: HttpResponse<ChannelIds>) {
        val idsResult = response.body

        if (response.statusCode == HttpURLConnection.HTTP_OK && idsResult != null) {
            val waitingTimeChat = idsResult.chat

            // Values are saved even when the view is disabled, so the repositories stay current.
            presenter.localRepository.chatRepository.putInt("chat_wait_time", waitingTimeChat)

            val waitingTimeCall = idsResult.voiceCall

            presenter.localRepository.callRepository.putInt("call_wait_time", waitingTimeCall)
            if (presenter.view.isEnabled) {
                presenter.view.setCounter(waitingTimeChat)
                presenter.view.scrollTo(waitingTimeCall)
            }
        } else {
            Logger.warning("displayWaitingTime error with code [%d]", response.statusCode)

            if (presenter.view.isEnabled) {
                presenter.view.setCounter(86400)
                presenter.view.scrollTo(86400)
            }
        }
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        Logger.warning(throwable, "displayWaitingTime error")

        if (presenter.view.isEnabled) {
            presenter.view.setCounter(86400)
            presenter.view.scrollTo(86400)
        }
    }
}
