/*
 * Presenter for the in-call screen that turns call-service and conversation events into
 * CallScreenView updates, and most of those updates run only while view.isEnabled is true.
 * selectDeflection records the chosen deflection in deflectionType, deflectionTarget and callId,
 * then cancels the call. handleDeflection reads that state when the call service stops, is missing
 * or is cleared. onItemFocused creates an announcement Timer that repeatedly fires
 * CallDeflectionTimerTask, and several events stop it through cancelAnnouncementTimer. start runs
 * the menu, company and menu-availability use cases through TaskRunner, and their callbacks
 * receive this presenter.
 */
package co.lorbemex.android

import android.os.SystemClock
import co.lorbemex.android.data.LocalRepository
import android.util.Pair as NameAvatarPair
import java.util.Timer
import co.lorbemex.android.ConnectionUseCase.ConnectionRequest
import co.lorbemex.android.MenuPathUseCase.MenuPathParams

class InCallPresenter(
    val ujetContext: UjetContext,
    val biometricsVerification: BiometricVerifier,
    val localRepository: LocalRepository,
    val view: CallScreenView,
    val apiManager: ApiManager,
    val callServiceInteractor: CallControls,
    val useCaseHandler: TaskRunner,
    val getCompany: ConnectionUseCase,
    val getMenuPath: MenuPathUseCase,
    val getMenus: GetMenus,
    val getSelectedMenu: GetSelectedMenu,
)
    : CallScreenActions, ConversationController {

    var announcementTimer: Timer? = null
    var isInCallScreenOpen = false
    var isFinishPending = false
    /**
     * When true, start skips the second getSelectedMenu request that feeds CallMenuLoadCallback.
     */
    var isMenuSelectionDisabled = false
    /**
     * handleDeflection reads this for EMAIL: true shows deflection options, false fetches company
     * and menu path.
     */
    var isCallbackRequested = false
    /**
     * Set by selectDeflection. handleDeflection clears it after the scheduled-call and voicemail
     * branches but leaves it set after phone and email.
     */
    var deflectionType: ContactMethod? = null
    var deflectionTarget: String? = null
    /**
     * selectDeflection overwrites this with its method argument; it is passed on to showErrorCode
     * and MenuPathParams.
     */
    var callId = 0
    /**
     * Latest state from setConfig. While it is null, updateAgentDisplay sees no agents,
     * updateCallDuration uses 0 and onItemFocused may start the timer.
     */
    var callState: SessionState? = null

    /**
     * smartActionType is not read. The result is showOngoingSmartAction's result, and when it is
     * true onCallStarted is invoked again here.
     */
    override fun isVisible(smartActionType: RequestType): Boolean {
        val hasOngoingSmartAction: Boolean = showOngoingSmartAction()
        if (hasOngoingSmartAction && view.isEnabled) {
            view.onCallStarted()
        }
        return hasOngoingSmartAction
    }

    override fun onCallTerminated() {
        if (view.isEnabled) {
            if (isFinishPending && isInCallScreenOpen) {
                view.finish()
            } else {
                view.finish()
                view.showProgress()
            }
        }
    }

    override fun onCallServiceStateChanged() {
        // Deflection is handled only when showCallScreen returns false.
        if (!callServiceInteractor.showCallScreen()) {
            handleDeflection()
        }
    }

    override fun setTitle(title: String?) {
        if (!title.isNullOrEmpty() && view.isEnabled) {
            view.showTitle(title)
        }
    }

    override fun setSubtitle(title: String?) {
        if (!title.isNullOrEmpty() && view.isEnabled) {
            view.showPhoneNumber(title)
        }
    }

    override fun showBadge(failureReason: String, count: Int, message: String?) {
        if (!view.isEnabled) {
            return
        }
        // 409: the request conflicts with an existing one, so only the message is shown
        if (count == 409 && !message.isNullOrEmpty()) {
            view.showPhoneNumber(message)
        } else {
            // Reached for any other count, or for a 409 with an empty message: the call is marked
            // ready and is cancelled only if failureReason is non-empty.
            view.onCallReady()
            if (!failureReason.isNullOrEmpty()) {
                callServiceInteractor.cancelCall(failureReason)
            }
        }
    }

    override fun onMessageReceived(message: String?,
                                   cancelReason: String?) {
        if (!message.isNullOrEmpty() && view.isEnabled) {
            view.showTitle(message)
            // A cancel reason is acted on only after a non-empty message has been shown.
            if (!cancelReason.isNullOrEmpty()) {
                callServiceInteractor.cancelCall(cancelReason)
            }
        }
    }

    override fun onNoticeReceived(message: String?) {
        if (!message.isNullOrEmpty() && view.isEnabled) {
            view.showSubtitle(message)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // The flag is passed through as the speaker state, with no isEnabled check.
        view.setSpeakerOn(enabled)
    }

    override fun onNoCallService() {
        Logger.warning("No call service")
        // The timer is stopped before deflection so no further announcement task fires.
        cancelAnnouncementTimer()
        handleDeflection()
    }

    override fun setConfig(inCallState: SessionState) {
        Logger.info("CallListener registered")

        // The state is stored before the isEnabled check, so later agent, duration and timer logic
        // sees it even when the view is disabled. isActive enables the buttons and isVisible sets
        // the speaker.
        callState = inCallState
        if (view.isEnabled) {
            view.setButtonsEnabled(inCallState.isActive)
            view.setSpeakerOn(inCallState.isVisible)
            view.showCallControls()
        }
    }

    override fun onCallServiceRetry() {
        // Deflection is handled only when hideCallScreen returns false.
        if (!callServiceInteractor.hideCallScreen()) {
            handleDeflection()
        }
    }

    fun handleDeflection() {
        if (!view.isEnabled) {
            return
        }

        val receivedType = deflectionType

        // Branches are tried in this order, so a possible rating shows the waiting screen even
        // when a deflection was chosen, and deflectionType then stays set.
        if (localRepository.rateRepository.isRatePossible) {
            view.showWaitingScreen()
        } else if (receivedType == ContactMethod.SCHEDULED_CALL) {
            view.showRetryDialog()
            deflectionType = null
        } else if (receivedType == ContactMethod.VOICEMAIL) {
            // A null deflectionTarget returns before anything is shown, and deflectionType is not
            // cleared.
            view.showErrorCode(callId, deflectionTarget ?: return)
            deflectionType = null
        } else if (receivedType == ContactMethod.PHONE) {
            // The PHONE branch always uses the in-app IVR call type with the stored target.
            val deflectionCallInfo: CallCreateType = CallCreateType.InAppIvrCall
            val target: String = deflectionTarget ?: return
            view.showCallInfo(deflectionCallInfo, target)
        } else if (receivedType == ContactMethod.EMAIL) {
            val fromCallback: Boolean = isCallbackRequested
            if (fromCallback) {
                view.showDeflectionOptions()
            } else {
                // Unlike the request in start, this one passes only the single false argument.
                val connectionRequest = ConnectionRequest(false)
                val menuPathParams = MenuPathParams(callId, ujetContext.menuKey)
                // Runs both use cases and reports their combined results to one callback
                val useCasePair = ResultHolder<ConnectionUseCase.ConnectionResponse, MenuPathUseCase.MenuPathResult>(useCaseHandler)
                val deflectionEmailCallback = DeflectionEmailCallback<ConnectionUseCase.ConnectionResponse, MenuPathUseCase.MenuPathResult>(this@InCallPresenter)
                // Both requests run on useCasePair.executor. Their PrimaryCallbacks wrap the first
                // and second result listeners, which share useCasePair and the same
                // DeflectionEmailCallback; the casts only fix the generic type.
                useCasePair.executor.runWithCallback(getCompany,
                        connectionRequest,
                        TaskRunner.PrimaryCallback<ConnectionUseCase.ConnectionResponse>(
                                FirstResultListener(useCasePair, deflectionEmailCallback) as UseCase.TaskListener<ConnectionUseCase.ConnectionResponse>,
                                useCasePair.executor))
                useCasePair.executor.runWithCallback(getMenuPath,
                        menuPathParams,
                        TaskRunner.PrimaryCallback<MenuPathUseCase.MenuPathResult>(
                                SecondResultListener(useCasePair, deflectionEmailCallback) as UseCase.TaskListener<MenuPathUseCase.MenuPathResult>,
                                useCasePair.executor))
            }
        } else if (!view.isCallActive) {
            view.finish()
        }
    }

    override fun onEndCallClicked() {
        // leaveVoicemail is requested before the call is cancelled.
        callServiceInteractor.leaveVoicemail()
        callServiceInteractor.cancelCall("call end button clicked")
    }

    override fun onBiometricsRequested() {
        biometricsVerification.startVerification()
    }

    override fun onSmartActionCanceled() {
        // The canceled status is sent before the stored smart action is cleared.
        SmartActionNotifier.notifySmartActionStatus(apiManager,
                localRepository,
                null,
                "canceled")
        localRepository.clearOngoingSmartAction()
    }

    override fun selectDeflection(method: Int,
                                  type: ContactMethod,
                                  target: String?) {
        Logger.info("Long wait deflection is selected: %s",
                type.name)

        // method becomes callId for every type, including types that do not cancel.
        this.callId = method
        var canceled = true
        // EMAIL and SCHEDULED_CALL keep the previous deflectionTarget, while PHONE and VOICEMAIL
        // replace it with target, even when target is null. For example, (7, VOICEMAIL, "x")
        // stores callId 7, type VOICEMAIL and target "x", then cancels with "deflection to
        // VOICEMAIL".
        when (type) {
            ContactMethod.EMAIL,
            ContactMethod.SCHEDULED_CALL -> {
                deflectionType = type
            }
            ContactMethod.PHONE,
            ContactMethod.VOICEMAIL -> {
                deflectionType = type
                deflectionTarget = target
            }
            else -> {
                // Any other type changes no deflection state and leaves the call running.
                canceled = false
            }
        }
        if (canceled) {
            callServiceInteractor.cancelCall("deflection to ${type.name}")
        }
    }

    override fun onResume() {
        // The returned visibility is ignored here.
        showOngoingSmartAction()
    }

    override fun onViewDetached() {
        if (view.isEnabled) {
            view.showEndCallDialog()
        }
    }

    override fun onItemOpened(call: Call) {
        if (view.isEnabled) {
            view.hideCallControls()
            view.dismissDialog()
            view.stopCallDuration()
        }
    }

    override fun addItem(call: Call) {
        // Same view changes as onItemOpened, but the announcement timer is also stopped.
        cancelAnnouncementTimer()
        if (view.isEnabled) {
            view.hideCallControls()
            view.dismissDialog()
            view.stopCallDuration()
        }
    }

    override fun addItemWithAgent(call: Call,
                                  agent: Agent) {
        cancelAnnouncementTimer()
        // Duration and names come from callState, not from the agent argument.
        updateCallDuration()
        updateAgentDisplay()
        if (view.isEnabled) {
            view.setMuted(false)
            view.dismissDialog()
            view.stopCallDuration()
        }
    }

    override fun setCount(count: Int) {
        // count is not read; only the agent display is refreshed.
        updateAgentDisplay()
    }

    override fun setAgent(agent: Agent) {
        updateAgentDisplay()
        val avatarUri = agent.avatarUrl
        // Show avatar
        view.showMessage(avatarUri)
    }

    override fun removeItem(voicemail: Call) {
        view.finish()
    }

    override fun onItemSelected(call: Call) {
        cancelAnnouncementTimer()
        if (view.isEnabled) {
            view.hideCallControls()
            view.dismissDialog()
            view.stopCallDuration()
        }
    }

    override fun onItemFocused(call: Call) {
        // Only calls that are not ended and not Scheduled arm the timer; any other call stops it.
        if (!call.isEnded && CallType.fromLabel(call.type) != CallType.Scheduled) {
            val schdTs = call.announcementInterval
            var waitInSec = schdTs
            // A non-positive interval falls back to 120 seconds.
            if (waitInSec <= 0) {
                waitInSec = 120
            }
            val id = call.id
            val reason = call.reason
            synchronized(this) {
                // Creation happens once per presenter until cancelAnnouncementTimer resets the
                // field. It is also skipped when callState reports isReady.
                if (announcementTimer == null) {
                    val callState = callState
                    if (callState == null || !callState.isReady) {
                        announcementTimer = Timer()
                        announcementTimer?.schedule(
                                CallDeflectionTimerTask(this@InCallPresenter,
                                        id,
                                        reason),
                                (waitInSec * 1000).toLong(),
                                1000)
                    }
                }
            }
        } else {
            cancelAnnouncementTimer()
        }
        if (view.isEnabled) {
            view.hideCallControls()
            view.stopCallDuration()
        }
    }

    override fun onItemUpdated(voicemail: Call) {
        // None of these view calls is guarded by isEnabled.
        view.stopCallDuration()
        view.showVoicemail()
        updateCallDuration()
    }

    override fun onItemClosed(call: Call) {
        if (view.isEnabled) {
            view.showRing()
        }
    }

    override fun clear() {
        cancelAnnouncementTimer()
        handleDeflection()
    }

    override fun setVisible(visible: Boolean) {
        view.setButtonsEnabled(visible)
    }

    override fun onItemRemoved(voicemail: Call) {
        view.stopCallDuration()
    }

    override fun onItemHidden(call: Call) {
        if (view.isEnabled) {
            view.showRing()
            // leaveVoicemail is requested only while the view is enabled.
            callServiceInteractor.leaveVoicemail()
        }
    }

    override fun onItemShown(call: Call) {
        if (view.isEnabled) {
            view.showRing()
        }
    }

    /* Helper functions */
    fun showOngoingSmartAction(): Boolean {
        // Returns true only when an action is stored, the view is enabled, not connected, cannot
        // resume and is not deflected, which is the branch that shows the action itself. The other
        // branches show the unlock screen, swap screens or only log, and all of them return false.
        val action: RequestType? = localRepository.ongoingSmartAction
        var isVisible = false
        if (action != null && view.isEnabled) {
            // When connected, the action is replaced by the unlock screen only if the call is
            // deflected; otherwise nothing changes.
            if (view.isConnected) {
                if (view.isCallDeflected) {
                    view.showCallEnded()

                    // Show the smart action unlock screen
                    view.showCallState(action)
                    view.onCallStarted()
                    Logger.debug("Dismiss smart action and show unlock screen: %s", action.name)
                } else {
                    Logger.debug("Already the smart action is showing")
                }
            } else {
                // When the view can resume, the action is shown only if the call is not deflected;
                // otherwise it keeps waiting for the unlock confirmation.
                if (view.canResume()) {
                    if (!view.isCallDeflected) {
                        view.hideProgress()
                        view.updateCallState(action)
                        view.onCallStarted()

                        Logger.debug("Dismiss unlock screen confirm and show smart action: %s",
                                action.name)
                    } else {
                        Logger.debug("Waiting for confirming of screen unlock")
                    }
                } else {
                    if (view.isCallDeflected) {
                        // Show the smart action unlock screen
                        view.showCallState(action)
                        view.onCallStarted()
                        Logger.debug("Show unlock screen: %s", action.name)
                    } else {
                        // Show smart action
                        view.updateCallState(action)
                        view.onCallStarted()
                        Logger.debug("Show smart action: %s", action.name)
                        isVisible = true
                    }
                }
            }
        }
        return isVisible
    }

    fun updateAgentDisplay() {
        // Pairs (name, avatarUrl) are built from callState.items, skipping null entries, so a list
        // of only nulls also ends in showRating.
        var agents: List<Agent?> = ArrayList()
        val state = callState
        if (state != null) {
            agents = state.items ?: ArrayList()
        }

        if (agents.size == 0) {
            view.showRating()
        } else {
            val names =
                ArrayList<NameAvatarPair<*, *>>()
            for (agent in agents) {
                if (agent == null) {
                    continue
                }
                names.add(NameAvatarPair(agent.name,
                        agent.avatarUrl))
            }

            // One agent shows its name and avatar. Two show both names joined, for example "A &
            // B", with the first avatar. Three or more show only the first name through
            // showWarning.
            when(names.size) {
                0 -> view.showRating()
                1 -> {
                    view.showAgentName(names[0].first as String)
                    view.showMessage(names[0].second as String)
                }
                2 -> {
                    view.showAgentName("${names[0].first as String} & ${names[1].first as String}")
                    view.showMessage(names[0].second as String)
                }
                else -> {
                    view.showWarning(names[0].first as String)
                }
            }
        }
    }

    fun updateCallDuration() {
        if (view.isEnabled) {
            val callStateTime = callState?.startTime ?: 0L
            // A start time later than elapsedRealtime is capped at now: a start of 5000 with now
            // at 3000 gives 3000. A null callState gives 0.
            val startTime = Math.min(callStateTime, SystemClock.elapsedRealtime())
            view.setCallDuration(startTime)
        }
    }

    @Synchronized
    fun cancelAnnouncementTimer() {
        // Can be called repeatedly: with no timer it only assigns null again.
        if (announcementTimer != null) {
            announcementTimer?.cancel()
        }
        announcementTimer = null
    }

    override fun start() {
        Logger.debug("Start call presenter")
        UjetSessionTracker.getInstance().onSessionResumed("call")
        // getSelectedMenu is requested in the background for RecordingSettingCallback and again
        // below for CallMenuLoadCallback unless menu selection is disabled.
        useCaseHandler.runOnBackground(getSelectedMenu,
            GetSelectedMenu.GetSelectedMenuParams(ujetContext.menuKey), RecordingSettingCallback(this))
        useCaseHandler.runOnBackground(getCompany,
            ConnectionRequest(false, true), EmailEnhancementCallback(this))
        useCaseHandler.runWithCallback(getMenus,
            GetMenus.GetMenusFactory.create(ujetContext.menuKey, 2),
            MenuAvailabilityCallback(this))
        if (!isMenuSelectionDisabled) {
            useCaseHandler.runWithCallback(getSelectedMenu,
                    GetSelectedMenu.GetSelectedMenuParams(ujetContext.menuKey), CallMenuLoadCallback(this))
        }
    }

    override fun stop() {
        // Pairs with onSessionResumed("call") in start.
        UjetSessionTracker.getInstance().onSessionPaused("call")
    }
}
