/*
 * Runs the smart-actions screen. start queues two background lookups and marks a PSA as ongoing;
 * with an enabled view it also reloads all cached actions and shows the enabled ones. Completion
 * events change the single shared state from SmartActionsFactory, save it through
 * SmartActionStore, and then tick the matching item in the view. hideLoading and showText save
 * even when the view is disabled, but setState does not.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/**
 * Drives the smart-actions screen. Each action's state is the shared object from
 * SmartActionsFactory and is pushed through SmartActionStore.updateSmartAction.
 */
class CallDeflectionController(
        @JvmField val view: ConversationView,
        val biometricsVerification: BiometricVerifier,
        val apiManager: ApiManager,
        val useCaseHandler: TaskRunner,
        val getAudibleMessages: ActionPresenter,
        val localRepository: LocalRepository,
        val uploadRepository: UploadRepository,
        val ujetContext: UjetContext,
        val getSelectedMenu: GetSelectedMenu,
        val getCompany: ConnectionUseCase,
        val enabledSmartActions: ArrayList<RequestType>,
        val skipVerification: Boolean
) : Startable, LoadingView {

    /**
     * Whether recording is enabled; decides which recording permission status is reported.
     */
    var isRecording: Boolean = false
    var hasPermission: Boolean = false

    /**
     * Reports not asked when recording is off, otherwise granted or denied, through
     * view.showError; nothing happens when the view is disabled.
     */
    fun onButtonSelected(granted: Boolean) {
        if (view.isEnabled) {
            val recordState = if (isRecording) {
                if (granted) "recording_permission_granted" else "recording_permission_denied"
            } else {
                "recording_permission_not_asked"
            }
            view.showError(recordState)
            view.hideKeyboard()
        }
    }

    /**
     * Redraws the completion state of each enabled action instead of showing a spinner.
     */
    override fun showLoading() {
        updateSmartActions()
    }

    /**
     * Marks the shared verification state done, verified and finished with an end time, and saves
     * it before checking the view.
     */
    override fun hideLoading() {
        val state = SmartActionsFactory.getAction(VerificationCache::class.java)
        state.completed = true
        state.verified = true
        state.status = "finished"
        state.endedAt = SmartActionNotifier.getUtcTimestamp()
        SmartActionStore.updateSmartAction(state)

        if (view.isEnabled) {
            view.showMessage(RequestType.VERIFY, true)
        }
    }

    override fun start() {
        // These lookups are queued before the view check, so they run even when the view is
        // disabled.
        useCaseHandler.runOnBackground(getSelectedMenu, GetSelectedMenu.GetSelectedMenuParams(ujetContext.menuKey),
                RecordAskCallback(this))

        useCaseHandler.runOnBackground(getCompany, ConnectionUseCase.ConnectionRequest(false, true),
                ConnectionCallback(this))

        localRepository.setOngoingPsa(true)

        if (view.isEnabled) {
            run {
                for (item in SmartActionsFactory.factories.values) {
                    item.reload()
                }
            }
            // This is checked after the reload, so it reflects the reloaded state.
            val hasNotified = SmartActionsFactory.factories.values.any { it.isNotified() }

            // All actions get one shared timestamp and are saved only when none was notified yet;
            // later starts keep the existing times.
            if (!hasNotified) {
                val timestamp = SmartActionNotifier.getUtcTimestamp()
                for (action in SmartActionsFactory.factories.values) {
                    action.setNotifiedAt(timestamp)
                    action.save()
                }
            }

            // This is set before updateSmartActions, which queries the store by these types.
            SmartActionStore.enabledActions = enabledSmartActions
            view.showItems(enabledSmartActions)

            updateSmartActions()

            // Requested only when the view is enabled, unlike the lookups at the top.
            useCaseHandler.runOnBackground(
                    getAudibleMessages, ActionPresenter.ActionParams(false),
                    SmartActionTextCallback(this))
        }
    }

    /**
     * Shows each stored action that matches an enabled type, together with its completed flag.
     */
    fun updateSmartActions() {
        val activeActions = SmartActionStore.getSmartActionsByType(enabledSmartActions)
        for (action in activeActions) {
            if (view.isEnabled) {
                val actionItem = action.getVerificationType()
                view.showMessage(actionItem, action.completed)
            }
        }
    }

    /**
     * Photo and video only get endedAt, not completed; other types are logged and ignored, and a
     * disabled view skips the save.
     */
    override fun setState(mediaType: UploadMedia.MediaType) {
        if (view.isEnabled) {
            when (mediaType) {
                UploadMedia.MediaType.Photo -> {
                    view.showMessage(RequestType.PHOTO, true)

                    val photoState = SmartActionsFactory.getAction(AttachPhotosState::class.java)
                    photoState.endedAt = SmartActionNotifier.getUtcTimestamp()
                    SmartActionStore.updateSmartAction(photoState)
                }
                UploadMedia.MediaType.Video -> {
                    view.showMessage(RequestType.VIDEO, true)

                    val videoState = SmartActionsFactory.getAction(VideoSmartAction::class.java)
                    videoState.endedAt = SmartActionNotifier.getUtcTimestamp()
                    SmartActionStore.updateSmartAction(videoState)
                }
                else -> {
                    Logger.warning("Media type not supported: $mediaType")
                }
            }
        }
    }

    /**
     * Saves the entered text as a finished text action before touching the view.
     */
    override fun showText(text: String) {
        val textState = SmartActionsFactory.getAction(AttachTextMessage::class.java)
        textState.text = text
        textState.completed = true
        textState.status = "finished"
        textState.endedAt = SmartActionNotifier.getUtcTimestamp()
        SmartActionStore.updateSmartAction(textState)
        if (view.isEnabled) {
            view.showMessage(RequestType.TEXT, true)
        }
    }
}
