/*
 * Turns chat service events into updates of the chat screen and forwards the screen's actions to
 * the chat service interactor. Its three fields carry state between these callbacks and change how
 * later events are handled. Resuming chains two tasks: a selected menu id lookup, then a menu load
 * whose result MenuResponseCallback handles. The end, dismiss and exit handlers finish through
 * finishOrShowRating.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.Chat

class ChatFragmentPresenter(
    val view: ChatFragmentView,
    val ujetContext: UjetContext,
    val biometricsVerification: BiometricVerifier,
    val localRepository: LocalRepository,
    val chatServiceInteractor: ChatServiceInteractor,
    val useCaseHandler: TaskRunner,
    val getCompany: ConnectionUseCase,
    val getMenu: LoginResult,
    val getSelectedMenuId: GetSelectedMenuId
) : ChatFragmentController, ChatServiceListener {

    /**
     * Set to true when the chat ends, when the user confirms ending it, when it becomes
     * unavailable or when it fails with error 409; while true, updateRecording drops requests to
     * turn recording on.
     */
    var chatClosed: Boolean = false

    /**
     * Filled by onVirtualAgentConfigLoaded; while it is null, updateSkipVirtualAgent always
     * disables the skip option.
     */
    var chatConfig: VirtualAgentConfig? = null

    /**
     * Set by resumeChat; connect, end and lookup-failure paths reset it.
     */
    var resuming = false

    override fun start() {
        UjetSessionTracker.getInstance().onSessionResumed("chat")
    }

    override fun stop() {
        UjetSessionTracker.getInstance().onSessionPaused("chat")
    }

    /**
     * The reply is deactivated and rating shown before any branch runs. The type checks run in
     * order, so the first matching type wins, and an unmatched button sends its title as a chat
     * message.
     */
    override fun onQuickReplyClicked(chatMessage: AbstractCallSession, quickReplyButton: ActionButton) {
        chatMessage.isActive = false
        view.showRating()

        if (quickReplyButton is TitleMessage) {
            chatServiceInteractor.escalateChat()
        } else if (quickReplyButton is DeflectionMessage) {
            // Deflection buttons fetch company info on a background task; CompanyInfoCallback gets
            // this presenter and the button.
            useCaseHandler.runOnBackground(getCompany,
                    ConnectionUseCase.ConnectionRequest(false, true),
                    CompanyInfoCallback(this, quickReplyButton))
        } else if (quickReplyButton is CodedMessage) {
            val code = quickReplyButton.code
            chatServiceInteractor.updateEscalation(code)
        } else {
            sendMessage(quickReplyButton.title)
        }
    }

    /**
     * Shows the ongoing smart action from the local repository unless it is already on screen, and
     * returns true only when it asked the view to show it. A non-VERIFY action counts as already
     * showing whenever the view is visible; a VERIFY action counts as showing whenever biometric
     * verification is in progress. Example: PHOTO with a hidden view is shown and returns true,
     * while PHOTO with a visible view only logs and returns false.
     */
    fun showPendingSmartAction(): Boolean {
        var showNextSmartAction = false
        val pendingSmartAction = localRepository.getOngoingSmartAction()
        if (pendingSmartAction != null) {
            when {
                pendingSmartAction != RequestType.VERIFY && view.isVisible -> {
                    Logger.debug("Already the smart action is showing")
                }
                pendingSmartAction == RequestType.VERIFY && biometricsVerification.verificationInProgress -> {
                    Logger.debug("Already the verify smart action is showing")
                }
                else -> {
                    view.showMessage(pendingSmartAction)
                    showNextSmartAction = true
                    Logger.debug("Show %s", pendingSmartAction.name)
                }
            }
        }
        return showNextSmartAction
    }

    /**
     * Recording is switched off and back navigation enabled before the lookup starts.
     */
    override fun resumeChat() {
        resuming = true
        updateRecording(false)
        view.setBackEnabled(true)

        // The menu key feeds both tasks: the lookup yields a code, and the menu request built with
        // that code then runs, with its result going to MenuResponseCallback.
        val params = GetSelectedMenuId.LookupParams(ujetContext.menuKey)
        useCaseHandler.runWithCallback(getSelectedMenuId,
                params,
                object : UseCase.TaskListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        val result = response as GetSelectedMenuId.LookupResult
                        val request = LoginResult.MenuRequest(result.code, ujetContext.menuKey,
                                2, true)
                        useCaseHandler.runWithCallback(getMenu, request, MenuResponseCallback(this@ChatFragmentPresenter))
                    }

                    // On failure the screen is cleared, the view finishes or shows rating without
                    // dismissing a dialog, and resuming is reset.
                    override fun onError() {
                        Logger.error("Can't resume chat: can't get selected menu ID")
                        view.clearScreen()
                        finishOrShowRating(false)
                        resuming = false
                    }
                })
    }

    override fun onChatUnavailableClosed() {
        view.setLoadingWithText(false, null)
        finishOrShowRating(true)
    }

    /**
     * Skipped while resuming, so the progress event of a resumed chat neither turns recording on
     * nor disables back navigation.
     */
    override fun onChatInProgress(chat: Chat, agent: Agent?) {
        if (!resuming) {
            updateRecording(true)
            view.setBackEnabled(false)
            updateAgentInfo(agent, chat.statusText)
            view.setHoldEnabled(true)
        }
    }

    override fun onChatEnded(chat: Chat, agent: Agent?) {
        resuming = false
        chatClosed = true
        // Timeout is checked first, so a timed-out chat tracks "timeout" even when its status is
        // Finished; a chat that is neither tracks no reason but still shows the end.
        if (chat.hasTimeout()) {
            chatServiceInteractor.trackSessionEnded("timeout")
        } else if (chat.chatStatus == AssignmentStatus.Finished) {
            chatServiceInteractor.trackSessionEnded("agent")
        }
        // hasTimeout() is also passed to showChatEnd as its isVideoEnabled flag.
        showChatEnd(chat.hasTimeout())
        view.setHoldEnabled(true)
        view.setButtonEnabled(false)
        view.setBackEnabled(false)
        updateRecording(false)
        view.setLoadingWithText(false, null)
        updateAgentInfo(agent, chat.statusText)
    }

    override fun onChatConnectedWithoutAgent(chat: Chat) {
        resuming = false

        updateRecording(false)
        updateAgentInfo(null, chat.statusText)
        view.setHoldEnabled(true)
        view.setButtonEnabled(true)
        // This overwrites any caller id that updateAgentInfo set; a null status text gives an
        // empty subtitle.
        view.setSubtitle(chat.statusText ?: "")
        updateSkipVirtualAgent(chat)
    }

    override fun onChatConnected(chat: Chat, agent: Agent?) {
        resuming = false
        view.setHoldEnabled(true)
        view.setButtonEnabled(true)
        updateAgentInfo(agent, chat.statusText)
        view.setSubtitle(chat.statusText ?: "")
        updateSkipVirtualAgent(chat)
    }

    override fun onAgentUpdated(chat: Chat, agent: Agent) {
        updateAgentInfo(agent, chat.statusText)
        view.setSubtitle(chat.statusText ?: "")
    }

    override fun onEscalateClicked() {
        chatServiceInteractor.escalateChat()
    }

    /**
     * Unlike the other end handlers, this one marks the chat closed and passes false, so the
     * rating caption is hidden and no dialog is dismissed.
     */
    override fun onEndChatConfirmed() {
        chatClosed = true
        chatServiceInteractor.trackSessionEnded("end_user")
        chatServiceInteractor.endChat()
        view.showProgress()
        finishOrShowRating(false)
    }

    override fun onEndChatClicked() {
        chatServiceInteractor.trackSessionEnded("end_user")
        chatServiceInteractor.endChat()
        view.showProgress()
        finishOrShowRating(true)
    }

    override fun onChatDismissed() {
        updateRecording(false)
        view.setBackEnabled(false)
        chatServiceInteractor.trackSessionEnded("dismissed")
        chatServiceInteractor.endChat()
        view.showProgress()
        finishOrShowRating(true)
    }

    override fun onEndChatFromMenu() {
        chatServiceInteractor.trackSessionEnded("end_user")
        chatServiceInteractor.endChat()
        view.showProgress()
        finishOrShowRating(true)
    }

    /**
     * Ends the chat without tracking a session end reason.
     */
    override fun onExitClicked() {
        chatServiceInteractor.endChat()
        view.showProgress()
        finishOrShowRating(true)
    }

    override fun onRetryClicked() {
        chatServiceInteractor.reconnectChat()
    }

    override fun onNetworkError() {
        view.hideLoading()
        view.showNetworkError()
    }

    override fun onChatRecovered() {
        view.setHoldEnabled(true)
        view.setButtonEnabled(false)
        view.setBackEnabled(false)
    }

    override fun onDeflectToVirtualAgent(currentTime: Int) {
        chatServiceInteractor.updateEscalation(currentTime)
    }

    override fun onChatPaused(chat: Chat) {
        view.setMuted(true)
        view.setBackEnabled(false)
    }

    override fun onChatResumed(chat: Chat) {
        view.setMuted(false)
        // Back navigation is allowed only while the chat is Queued, Assigned or VaAssigned; any
        // pending smart action is then shown again, and the result is unused.
        view.setBackEnabled(chat.chatStatus == AssignmentStatus.Queued
            || chat.chatStatus == AssignmentStatus.Assigned
            || chat.chatStatus == AssignmentStatus.VaAssigned)

        showPendingSmartAction()
    }

    override fun sendMessage(message: String) {
        chatServiceInteractor.sendChatMessage(message)
    }

    override fun enableSpeaker() {
        view.setSpeakerEnabled(true)
    }

    override fun disableSpeaker() {
        view.setSpeakerEnabled(false)
    }

    override fun onChatTransferred() {
        view.setHoldEnabled(true)
        view.setButtonEnabled(false)
        view.setBackEnabled(false)
    }

    override fun isEmailSent(): Boolean {
        return localRepository.isEmailSent()
    }

    /**
     * When a rating is possible, the view stays open and goBack only sets caption visibility.
     * Otherwise rating state is cleared, the view finishes, and goBack also dismisses the dialog;
     * for example, true with no rating possible clears, finishes and dismisses.
     */
    fun finishOrShowRating(goBack: Boolean) {
        val rateUseCase = localRepository.getRateRepository()
        if (rateUseCase.isRatePossible()) {
            view.setCaptionVisible(goBack)
        } else {
            localRepository.getRateRepository().clearRatingState()
            view.finish()
            if (goBack) {
                view.dismissDialog()
            }
        }
    }

    /**
     * A non-null agent sets the avatar and title. The subtitle takes the text, or the view's
     * caller id when the text is null or empty, and is left alone when both are empty.
     */
    fun updateAgentInfo(chat: Agent?, text: String?) {
        chat?.let {
            view.setAgentAvatar(chat.avatarUrl)
            view.setConnectedTitle(chat.displayName)
        }

        if (text.isNullOrEmpty()) {
            val callerId = view.callerId
            if (callerId != null && callerId.isNotEmpty()) {
                view.setSubtitle(callerId)
            }
        } else {
            view.setSubtitle(text)
        }
    }

    /**
     * The argument only feeds setVideoEnabled; chatClosed is set after recording is already off.
     */
    fun showChatEnd(isVideoEnabled: Boolean) {
        view.showNetworkError()
        updateRecording(false)
        view.setBackEnabled(false)
        chatClosed = true
        view.setVideoEnabled(isVideoEnabled)
    }

    /**
     * An existing ongoing smart action takes priority. Only when none is stored is a PHOTO action
     * stored first, and showPendingSmartAction then decides whether it appears.
     */
    override fun onPhotoRequested() {
        val pendingRequestType = localRepository.getOngoingSmartAction()
        if (pendingRequestType != null) {
            showPendingSmartAction()
        } else {
            localRepository.setOngoingSmartAction(0, RequestType.PHOTO, false)
            showPendingSmartAction()
        }
    }

    fun updateSkipVirtualAgent(chat: Chat) {
        // True only when a config is loaded, the config allows skipping and the chat status is
        // VaAssigned; the result drives setCameraEnabled.
        val isVirtualAgentSkipEnabled = chatConfig?.let {
            it.allowSkipVirtualAgent && chat.chatStatus === AssignmentStatus.VaAssigned
        } ?: false
        view.setCameraEnabled(isVirtualAgentSkipEnabled)
    }

    fun updateRecording(isRecording: Boolean) {
        // Turning recording off always reaches the view, but turning it on is dropped once
        // chatClosed is true; for example, onChatInterrupted after showChatEnd leaves recording
        // off.
        if (!chatClosed || !isRecording) {
            view.setRecording(isRecording)
        }
    }

    /**
     * requestType is not read; the stored pending action decides what is shown, and an open dialog
     * is dismissed only when something was shown.
     */
    override fun onSmartActionRequested(requestType: RequestType): Boolean {
        val shown = showPendingSmartAction()
        if (shown) {
            view.dismissDialog()
        }
        return shown
    }

    override fun onSendClicked() {
        // view.agentName is sent as the message text only when the view is enabled and that value
        // is non-empty; otherwise nothing happens.
        if (view.isEnabled) {
            val pendingAction = view.agentName
            if (!pendingAction.isNullOrEmpty()) {
                sendMessage(pendingAction)
                view.hideKeyboard()
            }
        }
    }

    override fun resendMessage(chatMessage: BaseChatMessage) {
        chatServiceInteractor.resendMessage(chatMessage)
    }

    /**
     * Only ChatEndedMessage entries react, each ending the chat display with its own timedOut flag.
     * Other messages are ignored.
     */
    override fun onMessagesReceived(vararg chatMessages: ChatMessage) {
        // Several end messages in one batch each call showChatEnd, so the last one's timedOut sets
        // the video state.
        for (chatMessage in chatMessages) {
            if (chatMessage is ChatEndedMessage) {
                showChatEnd(chatMessage.timedOut)
                view.setBackEnabled(false)
            }
        }
    }

    override fun onChatUnavailable(message: String?) {
        // A null or empty message leaves everything unchanged; otherwise the chat is closed and
        // the message shown with loading on.
        if (!message.isNullOrEmpty()) {
            this.chatClosed = true
            view.setLoadingWithText(true, message)
        }
    }

    override fun onTypingText(text: String?) {
        if ((!text.isNullOrEmpty()) && view.isEnabled) {
            view.setSubtitle(text)
        }
    }

    override fun updateStatusText(text: String?) {
        if (!text.isNullOrEmpty()) {
            view.setStatusText(text)
        }
    }

    override fun showStatusMessage(message: String) {
        view.setStatusText(message)
    }

    override fun onChatInterrupted(message: String) {
        view.setStatusText(message)
        updateRecording(true)
        view.setBackEnabled(false)
    }

    override fun onChatError(errorCode: Int, errorMessage: String?) {
        // Only error code 409 with a non-empty message closes the chat and shows the message;
        // every other error, including 409 without a message, clears the screen.
        if (errorCode == 409 && !errorMessage.isNullOrEmpty()) {
            chatClosed = true
            view.setLoadingWithText(true, errorMessage)
        } else {
            view.clearScreen()
        }
    }

    override fun onTyping(isTyping: Boolean) {
        if (view.isEnabled) {
            view.setLoading(isTyping)
        }
    }

    override fun cancelBiometrics() {
        biometricsVerification.cancelVerification()
    }

    override fun setDataSource(dataSource: ChatMessageProvider) {
        view.showMenu(dataSource)
        view.showNetworkError()
    }

    override fun onVirtualAgentConfigLoaded(config: VirtualAgentConfig?, chat: Chat) {
        chatConfig = config
        updateSkipVirtualAgent(chat)
    }

    /**
     * Branches are checked in order, so the first matching type wins, and a null filename or URL
     * does nothing. Customer images, author URLs and media URLs go to showPhoneNumber; agent video
     * filenames go to setHint.
     */
    override fun onMediaMessageClicked(chatMessage: ChatMessage) {
        if (chatMessage is CustomerImageMessage) {
            val filename = chatMessage.mediaFile.filename
            filename?.let {
                view.showPhoneNumber(it)
            }
        } else if (chatMessage is VideoAgentMessage) {
            val filename = chatMessage.mediaFile.filename
            filename?.let {
                view.setHint(it)
            }
        } else if (chatMessage is ChatMessageWithAuthor) {
            val url = chatMessage.author.url
            url?.let {
                view.showPhoneNumber(it)
            }
        } else if (chatMessage is MediaChatMessage) {
            chatMessage.mediaFile?.url?.let {
                view.showPhoneNumber(it)
            }
        }
    }
}
