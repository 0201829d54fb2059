/*
 * Runs a foreground Android service that carries one call from setup to teardown. onCreate takes
 * audio focus and builds the audio routing, notifications, uploaders, a polling CallManager, a
 * local push receiver and a VoIP manager. onStartCommand then either validates an existing call id
 * or creates a call for a menu. Updates arrive from the CallManager listener, push broadcasts and
 * VoIP callbacks, and most of them reach onCallUpdated, which decides whether to play audible
 * messages, connect VoIP, record a start time or end the call; handleCallStatus then forwards the
 * status to eventListener. voicemailState steps through the Callback constants while a voicemail
 * connects, records and ends. onDestroy unregisters what onCreate registered and clears stored
 * call data.
 */
package co.lorbemex.android.service

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import androidx.core.content.ContextCompat
import co.lorbemex.android.AppConfig
import co.lorbemex.android.AudiblePlaybackCallback
import co.lorbemex.android.AudioPlaybackController
import co.lorbemex.android.AudioRouter
import co.lorbemex.android.ChatEventUser
import co.lorbemex.android.FocusReleaseTask
import co.lorbemex.android.WidgetSettings
import co.lorbemex.android.AgentStore
import co.lorbemex.android.BitmapCache
import co.lorbemex.android.Call
import co.lorbemex.android.CallEndReason
import co.lorbemex.android.CallFetchCallback
import co.lorbemex.android.CallManager
import co.lorbemex.android.CallNotificationManager
import co.lorbemex.android.CallPermissionTask
import co.lorbemex.android.CallPushReceiver
import co.lorbemex.android.CallService
import co.lorbemex.android.CallStatus
import co.lorbemex.android.CommunicationService
import co.lorbemex.android.ConversationController
import co.lorbemex.android.CustomDataSender
import co.lorbemex.android.AudioFocusManager
import co.lorbemex.android.InternalData
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.NetworkMonitor
import co.lorbemex.android.RequestType
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SessionState
import co.lorbemex.android.SmartActionManager
import co.lorbemex.android.SmartActionStore
import co.lorbemex.android.SmartActionNotifier
import co.lorbemex.android.TwilioVoipManager
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetSessionTracker
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UploadMedia
import co.lorbemex.android.VoipCallManager
import co.lorbemex.android.VoipCancelTask
import co.lorbemex.android.VoipProvider
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.R
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import androidx.localbroadcastmanager.content.LocalBroadcastManager

internal class UjetCallService : CommunicationService() {
    /**
     * Holds the call's participant list and per-agent status map. onCallUpdated replaces the list,
     * onParticipantLeft and the transfer path write statuses under keys of the form "user-<id>",
     * and callAudioState is built on top of it.
     */
    private val callParticipants = AgentStore()
    /**
     * Shared audio and timing state for the call. Its isActive flag is read as the mute setting
     * and its isVisible flag as the speaker setting. startTime stays 0 until a started update
     * records the first connect time.
     */
    @JvmField
    internal val callAudioState = SessionState(callParticipants)

    /**
     * Created in onCreate and set to null in onDestroy. Every use goes through ?. or a local copy,
     * so callbacks that arrive after teardown do nothing.
     */
    @JvmField
    internal var callManager: CallManager? = null
    private var voipManager: VoipCallManager? = null
    private var audioFocus: AudioFocusManager? = null
    private var audioRouter: AudioRouter? = null
    private var audioManager: AudioManager? = null
    private var audibleMessagePlayer: AudioPlaybackController? = null
    internal var notificationController: CallNotificationManager? = null
    /**
     * Screen-side controller. It is null while no call screen is attached: handleCallStatus then
     * returns early, and onCallError opens UjetCallActivity instead.
     */
    var eventListener: ConversationController? = null
    private var callTimeoutTracker: CustomDataSender? = null
    private var mediaUploader: MediaUploader? = null
    private var callEventTracker: SmartActionManager? = null
    private var pushReceiver: CallPushReceiver? = null
    private var networkLostWatcher: NetworkMonitor? = null

    /**
     * Id of the newest voicemail call seen in onCallStarted. It only moves to a larger id and goes
     * back to 0 when a voicemail ends. onCallDisconnected compares against it to tell a voicemail
     * disconnect from an ordinary one.
     */
    private var lastCallId = 0
    /**
     * Holds one of the Callback constants. onCallStarted sets it to STARTED, onCallUpdated and
     * onCallDisconnected advance it, and connectVoip and handleCallStatus read it.
     */
    private var voicemailState = Callback.READY
    @JvmField
    var voicemailReason: String? = null
    /**
     * Set by onTransferred. The next onCallUpdated for the same id sets transferred and resets
     * this back to 0, so a transfer is reported for one update only.
     */
    private var pendingCallId = 0
    private var transferred = false

    /**
     * Pushes the speaker flag to the audio route. When the flag is on, audio goes to the speaker.
     * When it is off, audio goes to a Bluetooth headset that reports at least one connected
     * device, or else to the default route. The flag is always passed on to eventListener at the
     * end. This runs at creation, when audio focus comes back after a loss, and on every headset
     * connect or disconnect.
     */
    fun applySpeakerState() {
        val isSpeakerOnState = callAudioState.isVisible
        Logger.debug("Speaker: %s", isSpeakerOnState)
        if (isSpeakerOnState) {
            audioRouter?.routeToSpeaker()
        } else {
            val router = audioRouter
            val headset = router?.bluetoothHeadset
            if (router != null && headset != null && headset.connectedDevices.size > 0) {
                val bluetoothRouter = audioRouter
                if (bluetoothRouter != null) {
                    // Route the audio to the connected Bluetooth headset, or fall back to the default route
                    var routed = true
                    val routerAudioManager = bluetoothRouter.audioManager
                    val routerHeadset = bluetoothRouter.bluetoothHeadset
                    if (routerAudioManager != null && routerHeadset != null && routerHeadset.connectedDevices.size > 0) {
                        val scoState = bluetoothRouter.scoState
                        // SCO is started only when scoState is neither 1 nor 2, so a link already
                        // in one of those states is not started a second time.
                        if (scoState != 1 && scoState != 2) {
                            routerAudioManager.startBluetoothSco()
                        }
                        routerAudioManager.isSpeakerphoneOn = false
                        routerAudioManager.isBluetoothScoOn = true
                        val currentRoute = bluetoothRouter.currentRoute
                        val bluetooth = AudioRouter.RouteTarget.Bluetooth
                        // previousRoute is overwritten only when the route really changes.
                        // Repeated calls while already on Bluetooth therefore keep the route that
                        // was in use before Bluetooth.
                        if (currentRoute != bluetooth) {
                            bluetoothRouter.previousRoute = currentRoute
                        }
                        bluetoothRouter.currentRoute = bluetooth
                        bluetoothRouter.listener?.onRouteChanged(bluetooth)
                        Logger.verbose("Routed an audio to the Bluetooth headset")
                    } else {
                        routed = false
                    }
                    // routed is false only when the router has no AudioManager or no connected
                    // headset on this second check. In that case audio falls back to the default
                    // route.
                    if (!routed) {
                        audioRouter?.routeToDefault()
                    }
                }
            } else {
                audioRouter?.routeToDefault()
            }
        }

        eventListener?.setEnabled(isSpeakerOnState)
    }

    /**
     * Remembers whether focus was lost. On the next gain after a loss, it applies the mute and
     * speaker settings again. A gain without an earlier loss only clears the flag.
     */
    private val audioFocusListener: AudioFocusManager.FocusListener = object : AudioFocusManager.FocusListener {
        var focusLost = false
        override fun onFocusLost() {
            focusLost = true
        }

        override fun onFocusGained() {
            if (focusLost) {
                refreshMuteState()
                applySpeakerState()
            }
            focusLost = false
        }
    }

    /**
     * Reacts to headset changes by applying mute and speaker again, so a headset that is plugged
     * in or removed mid-call follows the current callAudioState flags.
     */
    private val audioRouteListener = object : AudioRouter.RouteListener {
        override fun onRouteChanged(routeTarget: AudioRouter.RouteTarget) {
            Logger.verbose("Audio is routed to %s", routeTarget.name)
        }

        override fun onHeadsetDisconnected() {
            refreshMuteState()
            applySpeakerState()
        }

        override fun onHeadsetConnected() {
            refreshMuteState()
            applySpeakerState()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.verbose("UjetCallService created")
        audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audioManager == null) {
            Logger.warning("Audio is not available on this device")
        }
        // Focus is requested only when this manager does not hold it yet. On API 26 and above the
        // request goes through an AudioFocusRequest that is kept in focusRequest; older versions
        // use the stream-based call on STREAM_VOICE_CALL.
        val focusManager = AudioFocusManager(this, audioFocusListener)
        audioFocus = focusManager
        val focusAudioManager = focusManager.mAudioManager
        if (focusAudioManager != null && !focusManager.mHasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
                val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusManager)
                    .build()
                focusManager.focusRequest = request
                focusAudioManager.requestAudioFocus(request)
            } else {
                focusAudioManager.requestAudioFocus(
                    focusManager,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            }
            // Afterwards the mode is set to MODE_IN_COMMUNICATION and mHasFocus is set, which
            // onDestroy checks before releasing focus on a background thread.
            focusAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            focusManager.mHasFocus = true
        }

        audioRouter = AudioRouter(this, audioRouteListener)

        val taskRunner = ServiceLocator.provideExecutor()
        val eventPresenter = ServiceLocator.createRecorder(this)
        audibleMessagePlayer = AudioPlaybackController(this, taskRunner, eventPresenter)

        // Notification 100011 is the id that onSmartAction and onBarge later use for captions, so
        // any leftover one is cleared first. The companion starts this service with
        // startForegroundService, so it enters the foreground right away with the connecting text.
        notificationController = CallNotificationManager(this)
        notificationController?.cancelNotification(100011)
        notificationController?.startForegroundCall(getString(R.string.ujet_incall_connecting))

        // Create event trackers and senders
        val uploader = MediaUploader(
            ServiceLocator.createMainComponent(this),
            ServiceLocator.createPreferences(this)
        )
        // onUploadFinished on this listener clears the ongoing smart action, which lets
        // onSmartAction accept the next one.
        mediaUploader = uploader
        uploader.listener = mediaUploadListener
        val repository = LocalRepository.getInstance(this, AppConfig.INSTANCE)
        // Starts listening right away. onDestroy calls stopListening.
        callEventTracker = SmartActionManager(this, mainComponent, uploader, null, repository).apply {
            startListening()
        }
        callTimeoutTracker = CustomDataSender(mainComponent)

        // Create incoming call receiver and sender
        val manager = ServiceLocator.createMainComponent(this)
        val context = applicationContext
        val sessionHolder = ServiceLocator.createAppState(this)
        val component = ServiceLocator.createMainComponent(this)
        val store = ServiceLocator.createCallSession(this)
        val executor = ServiceLocator.provideExecutor()
        val callRepository = LocalRepository.getInstance(this, AppConfig.INSTANCE)
        val callService = CallService(context, sessionHolder, component, store, executor, callRepository)
        // callManagerListener receives start, update, end and error events. Polling is switched on
        // here and off again in onDestroy.
        callManager = CallManager(manager, callService).apply { listener = callManagerListener }

        callManager?.setPolling(true)

        // Listens on the local broadcast action for call pushes and routes them to pushListener.
        // onDestroy unregisters the same receiver.
        pushReceiver = CallPushReceiver().apply {
            listener = pushListener
            LocalBroadcastManager.getInstance(this@UjetCallService)
                .registerReceiver(receiver, IntentFilter("co.lorbemex.broadcast.call.push"))
        }

        // Create voip manager
        val apiManager = ServiceLocator.createMainComponent(this)
        voipManager = VoipCallManager(apiManager).apply { listener = voipListener }
        // Runs after voipManager and audioRouter exist, so the initial mute and speaker flags
        // reach every audio target that is already in place.
        refreshMuteState()
        applySpeakerState()

        // The call screen opens automatically unless the config hides it.
        if (!AppConfig.INSTANCE.hideCallActivity) {
            UjetCallActivity.start(this)
        }

        // When the network drops, the screen's subtitle shows the lost-connection message. Nothing
        // is shown if no screen is attached.
        networkLostWatcher = NetworkMonitor {
            val message = getString(R.string.ujet_call_network_connection_lost)
            eventListener?.setSubtitle(message)
        }.apply { register(this@UjetCallService) }
    }

    override fun onDestroy() {
        Logger.debug("Call service destroy")
        // Teardown runs roughly in reverse of onCreate: receivers and trackers first, then the
        // call managers, then notifications and audio, and finally stored data.
        stopForeground(true)

        // Clear network error listener
        networkLostWatcher?.unregister()
        networkLostWatcher = null

        // Clear incoming data receiver/sender
        pushReceiver?.run {
            LocalBroadcastManager.getInstance(this@UjetCallService).unregisterReceiver(receiver)
            listener = null
        }
        pushReceiver = null

        // Clear event trackers or senders
        callEventTracker?.stopListening()
        callEventTracker = null

        mediaUploader?.listener = null
        callTimeoutTracker = null

        // Clear voip manager
        voipManager?.run {
            listener = null
            voipClient?.reset()
            voipClient = null
            connected = true
        }
        voipManager = null
        // The listener is cleared before finishCall, so callManagerListener, whose handlers call
        // stopSelf, is already detached when the call is finished.
        callManager?.run {
            listener = null
            setPolling(false)

            pendingRefresh = true
            polling = false
            finishCall(null, null)
        }
        callManager = null

        // Clear notifications
        notificationController?.run {
            cancelNotification(100011)
            if (isForeground) {
                Logger.debug("Hide sticky call notification")
                try {
                    context.unregisterReceiver(actionReceiver)
                } catch (e: IllegalArgumentException) {
                }
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(100012)
                service.stopForeground(true)
                isForeground = false
            }
        }
        notificationController = null

        audibleMessagePlayer?.stopPlayback()
        audibleMessagePlayer = null

        // Clear audio router
        audioRouter?.run {
            listener = null

            audioManager?.let {
                if (scoState != 0) {
                    it.stopBluetoothSco()
                    it.isBluetoothScoOn = false
                }
                audioManager = null
            }

            if (receiverRegistered) {
                context.unregisterReceiver(receiver)
                receiverRegistered = false
            }

            bluetoothHeadset?.let {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                adapter?.closeProfileProxy(BluetoothProfile.HEADSET, it)
            }
        }
        audioRouter = null

        // Release the audio focus in the background
        val focusManager = audioFocus
        if (focusManager != null && focusManager.mAudioManager != null && focusManager.mHasFocus) {
            val executorService = Executors.newSingleThreadExecutor()
            executorService.execute(FocusReleaseTask(focusManager))
            executorService.shutdown()
        }
        audioFocus = null

        audioManager = null

        // Clear widget
        eventListener = null

        // Clears the stored call, internal data, cached bitmaps and smart action state, so the
        // next call starts empty.
        repository.call = null

        // Clear persisting data
        applicationContext?.let { InternalData.store.clearInternalData(it) }
        BitmapCache.clear()

        SmartActionStore.resetAll()

        super.onDestroy()
    }

    /**
     * Ends the call as canceled by the end user. For voicemail calls this message does not trigger
     * finishPendingCallback.
     */
    override fun onCloseSdk() {
        endCall(CallEndReason.EndUserCanceled, "SDK interrupted")
    }

    /**
     * Turns off rating before ending. endCall compares this exact message, so a voicemail call
     * also finishes the pending callback.
     */
    override fun onEndCommunication() {
        val rateRepository = repository.rateRepository
        rateRepository.setRatePossible(false)
        endCall(CallEndReason.EndUserCanceled, "SDK receives disconnect request")
    }

    /**
     * A positive call_id takes priority and only validates that call. Otherwise a positive menu_id
     * creates a call, unless a call for the same menu with the same voicemail-or-not choice is
     * already being created. Example: while menu 5 is being created without a reason, another
     * request for menu 5 without a reason is only logged, but a request for menu 5 with a reason
     * creates a voicemail. START_NOT_STICKY means the system does not restart the service after
     * killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val recordingPermitted = InternalData.store.getRecordingPermissionStatus(applicationContext)
        val receivedCallId = intent.getIntExtra("call_id", 0)
        val receivedMenuId = intent.getIntExtra("menu_id", 0)
        if (receivedCallId > 0) {
            callManager?.validateCall(receivedCallId)
        } else if (receivedMenuId > 0) {
            val reason = intent.getStringExtra("voicemail_reason")
            voicemailReason = reason
            callManager?.run {
                if (receivedMenuId == 0) {
                    listener?.onCallError("No menu id to create a call", 0, null)
                } else if (menuId == receivedMenuId &&
                    TextUtils.isEmpty(voicemail) == TextUtils.isEmpty(reason)
                ) {
                    Logger.verbose("Already creating a call with menu: %d, voicemail: %s", receivedMenuId, reason)
                } else {
                    if (TextUtils.isEmpty(reason)) {
                        Logger.info("Create a call with menu id: %d", receivedMenuId)
                    } else {
                        Logger.info("Create a voicemail with menu id: %d, voicemail: %s", receivedMenuId, reason)
                    }
                    menuId = receivedMenuId
                    voicemail = reason
                    val task = CallPermissionTask(this, receivedMenuId, reason, recordingPermitted)
                    // Finish the ongoing call first, if there is one
                    if (ongoingCall == null) {
                        task.run()
                    } else {
                        finishOngoingCall(null, null, task)
                    }
                }
            }
        } else {
            Logger.warning("Invalid arguments: call id and menu id don't exists")
        }
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    /**
     * Plays any audible message first. If playAudibleMessages returns true, VoIP waits, and the
     * playback's onPlaybackFinished calls connectVoip again. Otherwise only a Connecting or
     * Switching call, or a Voicemail call while voicemailState is CONNECTING, goes further.
     */
    fun connectVoip(call: Call) {
        // Play audible message on a connecting call
        if (playAudibleMessages(call)) {
            return
        }
        val state = CallStatus.fromKey(call.status)
        val completedOutboundCall = CallStatus.fromKey(call.status) == CallStatus.Voicemail &&
            voicemailState == Callback.CONNECTING
        if (state != CallStatus.Connecting && state != CallStatus.Switching && !completedOutboundCall) {
            return
        }
        voipManager?.let { manager ->
            val muted = callAudioState.isActive
            val speakerOn = callAudioState.isVisible
            // An existing client whose call is in states 2 or 4, or 1 or 3, is left alone, as the
            // two log messages describe. A start happens only when there is no client or the
            // client is in another state, and only while connected is false.
            val shouldStart = if (manager.voipClient != null) {
                if (manager.isCallInState(call, 2) || manager.isCallInState(call, 4)) {
                    Logger.info(
                        "Call %d already connected or reconnected through %s",
                        manager.voipClient?.let { (it as TwilioVoipManager).callId },
                        if (manager.voipClient != null) VoipProvider.Twilio else null
                    )
                    false
                } else if (manager.isCallInState(call, 1) || manager.isCallInState(call, 3)) {
                    Logger.info(
                        "Call %d is being connected or reconnected through %s",
                        manager.voipClient?.let { (it as TwilioVoipManager).callId },
                        if (manager.voipClient != null) VoipProvider.Twilio else null
                    )
                    false
                } else {
                    true
                }
            } else {
                true
            }
            if (shouldStart && !manager.connected) {
                val client = manager.voipClient
                // A leftover client is reset, and a VoipCancelTask holding this call and the
                // current mute and speaker flags is stored as pendingCancel. startCall is called
                // directly only when no client exists.
                if (client != null) {
                    client.reset()
                    manager.pendingCancel = VoipCancelTask(manager, call, this, muted, speakerOn)
                    Logger.info("Shutdown voip %s", if (manager.voipClient != null) VoipProvider.Twilio else null)
                } else {
                    manager.startCall(call, this, muted, speakerOn)
                }
            }
        }
    }

    /**
     * A voicemail call is ended through VoIP. Other calls go through finishOngoingCall, and only
     * if one is ongoing. In every case the mute, speaker and smart action state are reset
     * afterwards, so they do not carry over to the next call.
     */
    fun endCall(reason: CallEndReason?, message: String?) {
        val call = callManager?.ongoingCall
        if (call != null && call.isVoicemail) {
            voipManager?.endCall(call)
            if (!TextUtils.isEmpty(message) && message == "SDK receives disconnect request") {
                UjetUtils.finishPendingCallback()
            }
        } else {
            callManager?.run {
                if (ongoingCall != null) {
                    finishOngoingCall(reason, message, null)
                }
            }
        }

        callAudioState.reset()
        SmartActionStore.resetAll()
    }

    /**
     * Returns false when the call is not an active incoming call for the player, has already been
     * played, or is already playing, so the caller can go on to VoIP. Otherwise it returns true
     * and, when the checks below pass, starts preloading the message.
     */
    fun playAudibleMessages(call: Call): Boolean {
        val player = audibleMessagePlayer
        if (player != null && !player.isActiveIncomingCall(call)) {
            return false
        }
        if (audibleMessagePlayer?.playedIds?.get(call.id, false) == true) {
            return false
        }
        val currentPlayer = audibleMessagePlayer
        if (currentPlayer != null && call.id == currentPlayer.playingId) {
            // The playback has been requested already
            return false
        }
        audibleMessagePlayer?.run {
            // Runs when playback ends and reconnects VoIP using whatever call is ongoing at that
            // moment, not the call passed in.
            val onPlayed = {
                val current = callManager?.ongoingCall
                if (current != null) {
                    connectVoip(current)
                } else {
                    Logger.warning("No call after played connecting message")
                }
            }
            if (isActiveIncomingCall(call) && call.id != playingId && !playedIds.get(call.id, false)) {
                val callId = call.id
                val previousCallId = playingId
                // An update for a call older than the one being played is ignored, so a stale
                // update can't restart playback. For example, with playingId 42, a call with
                // id 41 is skipped.
                if (previousCallId != 0 && callId < previousCallId) {
                    Logger.verbose("Skipped playing audible messages for call %d", callId)
                } else {
                    playingId = callId
                    onPlaybackFinished = onPlayed

                    // Release the current player
                    val mediaPlayer = this.player.mediaPlayer?.mediaPlayer
                    if (mediaPlayer != null && mediaPlayer.isPlaying) {
                        val currentMediaPlayer = this.player.mediaPlayer
                        val playing = currentMediaPlayer?.mediaPlayer
                        if (currentMediaPlayer != null && playing != null) {
                            playing.stop()
                            playing.release()
                            currentMediaPlayer.mediaPlayer = null
                        }
                    }
                    // The player is moved through its state values, given the call's recording
                    // permission and an AudiblePlaybackCallback for this call id, and then
                    // preloaded.
                    this.player.state = 1

                    val recordingPermitted = call.recordingPermitted
                    val playbackCallback = AudiblePlaybackCallback(this, callId)
                    if (this.player.state == 1) {
                        this.player.playRecording = recordingPermitted
                        this.player.listener = playbackCallback
                        this.player.state = 2
                        this.player.preload()
                    }
                }
            }
        }
        return true
    }

    private val callManagerListener: CallManager.CallListener = object : CallManager.CallListener {
        // Wall-clock start time of the current call, or -1 before any start. onCallEnded subtracts
        // it to get the duration.
        var callStartedAt: Long = -1L

        override fun onCallStarted(call: Call) {
            callStartedAt = System.currentTimeMillis()

            UjetSessionTracker.getInstance().onCommunicationSessionStarted(
                buildCallEvent(UjetEventType.SessionCreated, call, null, null)
            )
            // Resetting startTime to 0 lets the started branch of onCallUpdated record a fresh
            // connect time for this call.
            callAudioState.startTime = 0L
            callAudioState.isReady = false
            repository.call = call
            repository.rateRepository.clearRatingState()
            if (call.isVoicemail) {
                // voicemailState is moved to STARTED only for a voicemail id newer than
                // lastCallId, so a repeated start event for the same call does not rewind a
                // voicemail already in progress.
                if (lastCallId < call.id) {
                    lastCallId = call.id
                    voicemailState = Callback.STARTED
                }
            }
            val title = if (call.isVoicemail) {
                getString(R.string.ujet_call_notification_recording_voicemail)
            } else {
                getString(R.string.ujet_call_notification_ongoing_call)
            }
            // Enters the foreground if not already there. Otherwise it replaces notification
            // 100012 with the voicemail or ongoing-call title.
            notificationController?.let { controller ->
                if (!controller.isForeground) {
                    controller.startForegroundCall(title)
                } else {
                    (controller.context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                        ?.notify(100012, controller.buildNotification(title))
                }
            }
            this@UjetCallService.onCallUpdated(call)
        }

        override fun onCallUpdated(call: Call) {
            this@UjetCallService.onCallUpdated(call)
        }

        override fun onCallEnded(call: Call?, reason: CallEndReason?, message: String?) {
            eventListener?.clear()
            if (call != null) {
                val callDuration = System.currentTimeMillis() - callStartedAt
                // Only the three end-user reasons count as ended by the end user. Every other
                // reason, null included, is reported as "agent". Example: a start at 1,000,000 ms
                // and an end at 1,065,400 ms give 65,400 ms, which becomes "65 seconds"; 9 seconds
                // becomes "09 seconds".
                val selfInitiated = reason == CallEndReason.EndUserAbandoned ||
                    reason == CallEndReason.EndUserCanceled ||
                    reason == CallEndReason.EndUserRejected
                val sessionEndDetail = String.format(
                    Locale.US,
                    "%02d seconds",
                    TimeUnit.MILLISECONDS.toSeconds(callDuration)
                )
                val endedBy = if (selfInitiated) "end_user" else "agent"
                UjetSessionTracker.getInstance().onCommunicationSessionEnded(
                    buildCallEvent(UjetEventType.SessionEnded, call, sessionEndDetail, endedBy)
                )
            }
            repository.call = null

            Logger.info("Next call doesn't exist and stop the call service")
            // A message containing "VOICEMAIL" keeps the service alive. Any other end stops it.
            if (!TextUtils.isEmpty(message) && message != null && message.contains("VOICEMAIL")) {
                return
            }
            stopSelf()
        }

        // Reports VOIP_LIBRARY_NOT_FOUND through the error handler, stops the service and finishes
        // the pending callback.
        override fun onNoCall() {
            val errorHandler = ServiceLocator.createErrorHandler(this@UjetCallService)
            errorHandler.dispatchError(UjetErrorCode.VOIP_LIBRARY_NOT_FOUND.errorCode)

            stopSelf()

            UjetUtils.finishPendingCallback()
        }

        // The error is shown on the attached screen. Without a screen, a new-task intent opens
        // UjetCallActivity with the error extras. The service stops in both cases.
        override fun onCallError(reason: String, errorCode: Int, errorMessage: String?) {
            val listener = eventListener
            if (listener != null) {
                listener.showBadge(reason, errorCode, errorMessage)
            } else {
                // Open the call screen with the error
                val intent = Intent(this@UjetCallService, UjetCallActivity::class.java)
                intent.putExtra("error_reason", reason)
                intent.putExtra("error_code", errorCode)
                intent.putExtra("error_message", errorMessage)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            }
            Logger.warning("Call failed with reason: [%s]", reason)
            stopSelf()

            UjetUtils.finishPendingCallback()
        }
    }

    private val pushListener = object : CallPushReceiver.CallEventListener {
        // With no ongoing call, the pushed id is validated as a new call. A matching id refreshes
        // the ongoing call, and any other id is fetched through CallFetchCallback.
        override fun onCallConnected(callId: Int) {
            val callManager = callManager
            val currentCall = callManager?.ongoingCall
            if (currentCall == null) {
                callManager?.validateCall(callId)
                return
            }
            if (currentCall.id == callId) {
                callManager.refreshOngoingCall()
            } else {
                mainComponent.getCall(callId, CallFetchCallback(this@UjetCallService, callId))
            }
        }

        // Acts only when the pushed id matches the ongoing call. pendingCallId is set, so the
        // update that the refresh produces is treated as a transfer.
        override fun onTransferred(newCallId: Int) {
            val callManager = callManager ?: return
            val call = callManager.ongoingCall ?: return
            if (call.id == newCallId) {
                pendingCallId = newCallId
                callManager.refreshOngoingCall()
            }
        }

        override fun onCallStatus(callId: Int, callStatus: CallStatus) {
            val currentCall = callManager?.ongoingCall
            if (currentCall != null && currentCall.id == callId) {
                callManager?.refreshOngoingCall()
            }
        }

        override fun onParticipantLeft(callId: Int, agentId: Int) {
            val call = callManager?.ongoingCall
            if (call != null && call.id == callId) {
                // Mark the agent as left
                callParticipants.agentStatus["user-$agentId"] = 2
                eventListener?.setCount(agentId)
            }
        }

        // Only one smart action runs at a time; a second one is skipped until onUploadFinished
        // clears the first. The server is notified before the visibility check, so it learns about
        // every accepted action even when the screen already shows it.
        override fun onSmartAction(callId: Int, mediaId: Int, type: RequestType, caption: String?) {
            val call = callManager?.ongoingCall
            if (call != null && call.id == callId) {
                Logger.info("Received the smart action %s", type)

                val ongoingSmartAction = repository.ongoingSmartAction
                if (ongoingSmartAction != null) {
                    Logger.info("Skip %s because %s is in progress", type, ongoingSmartAction)
                    return
                }
                repository.setOngoingSmartAction(mediaId, type, true)

                val apiManager = ServiceLocator.createMainComponent(applicationContext)
                SmartActionNotifier.notifySmartActionReceived(apiManager, "calls", callId, mediaId)

                if (eventListener?.isVisible(type) == true) {
                    return
                }
                // Show a notification when the call screen is not in the foreground
                if (!UjetUtils.isAppInForeground(this@UjetCallService) ||
                    !UjetUtils.hasActivityRunning(this@UjetCallService, UjetCallActivity::class.java)
                ) {
                    if (caption != null) {
                        notificationController?.showNotification(100011, caption)
                    }
                }
            }
        }

        // The ongoing call is refreshed only when the id matches, but the caption notification
        // does not depend on the id.
        override fun onBarge(callId: Int, caption: String?) {
            callManager?.run {
                val call = ongoingCall
                if (call != null && call.id == callId) {
                    refreshOngoingCall()
                }
            }

            if (!UjetUtils.isAppInForeground(this@UjetCallService) ||
                !UjetUtils.hasActivityRunning(this@UjetCallService, UjetCallActivity::class.java)
            ) {
                if (caption != null) {
                    notificationController?.showNotification(100011, caption)
                }
            }
        }
    }

    /**
     * Works out what to do from the call status, first setting flags and then acting on them in a
     * fixed order: audible message, VoIP connect, start time, end. Status ordinals follow the
     * comments in the when block. Transfer handling and handleCallStatus follow, so the screen
     * sees the state after these steps.
     */
    private fun onCallUpdated(call: Call) {
        val participants = call.participants
        // The participant list is replaced only when the update carries one, so an update without
        // participants keeps the previous list.
        if (participants != null) {
            callParticipants.participants.clear()
            callParticipants.participants.addAll(participants)
        }

        // Store the call for rating
        val rateRepository = repository.rateRepository
        // The chat rating entry is removed, and this call is stored as JSON under the call key.
        // The stored call is always the latest update.
        rateRepository.preferences.edit()
            .remove("co.lorbemex.android.rate.chat")
            .putString("co.lorbemex.android.rate.call", rateRepository.serializer.toJson(call, Call::class.java))
            .apply()
        val state = CallStatus.fromKey(call.status)
        var ready = false
        var connecting = false
        var started = false
        var ended = false
        when (state?.ordinal) {
            // Queued, assigned
            1, 2 -> {
                ready = true
            }
            // Connecting, switching
            3, 4 -> connecting = true
            // Connected
            5 -> {
                audibleMessagePlayer?.stopPlayback()

                repository.callRepository.putInt("call_wait_time", 0)
                repository.callRepository.putLong("expected_connect_time", 0L)

                repository.rateRepository.saveCallRating(call, true)

                callEventTracker?.onChatStarted(call)

                started = true
            }
            6, 8, 12, 13 -> {
                ended = true
            }
            // Failed
            7 -> {
                val reason = CallEndReason.fromKey(call.failReason)
                if (reason != null) {
                    // The VoIP connection error is dispatched only when the fail reason's code
                    // lies between the VoipTwilioError and VoipConnectionSignal codes, both ends
                    // included. Any other fail reason just ends the call.
                    if (CallEndReason.VoipTwilioError.code <= reason.code &&
                        reason.code <= CallEndReason.VoipConnectionSignal.code
                    ) {
                        val errorHandler = ServiceLocator.createErrorHandler(this@UjetCallService)
                        errorHandler.dispatchError(UjetErrorCode.VOIP_CONNECTION_ERROR.errorCode)
                    }
                }
                ended = true
            }
            // Voicemail
            11 -> {
                // Steps of the voicemail state machine: READY or STARTED moves to CONNECTING and
                // connects VoIP. CONNECTING moves to CONNECTED only once the VoIP call is in state
                // 2, and otherwise keeps connecting. CONNECTED moves to DISCONNECTED when the VoIP
                // call is in state 0 or 5. DISCONNECTED always ends the call.
                val currentState = voicemailState
                if (currentState == Callback.READY || currentState == Callback.STARTED) {
                    voicemailState = Callback.CONNECTING
                    connecting = true
                } else if (currentState == Callback.CONNECTING) {
                    val manager = voipManager
                    if (manager != null && manager.isCallInState(call, 2)) {
                        voicemailState = Callback.CONNECTED
                        callTimeoutTracker?.sendCustomData(call)
                        started = true
                    } else {
                        connecting = true
                    }
                } else if (currentState == Callback.CONNECTED) {
                    val manager = voipManager
                    if (manager != null && (manager.isCallInState(call, 0) || manager.isCallInState(call, 5))) {
                        voicemailState = Callback.DISCONNECTED
                        ended = true
                    }
                } else if (currentState == Callback.DISCONNECTED) {
                    ended = true
                }
            }
            else -> {
                Logger.info("Call status is " + CallStatus.fromKey(call.status))
            }
        }
        if (ready) {
            playAudibleMessages(call)
        }
        if (connecting) {
            connectVoip(call)
        }
        // setStartTimeIfUnset runs only while startTime is 0, so later updates keep the first
        // connect time until onCallStarted resets it.
        if (started) {
            // Store the start time when the audio state has never started
            if (callAudioState.startTime == 0L) {
                callAudioState.setStartTimeIfUnset(SystemClock.elapsedRealtime())
            }

            callTimeoutTracker?.sendCustomData(call)
        }
        // An ended voicemail is finished on the manager only if it is still the ongoing call.
        // lastCallId returns to 0, so a later VoIP disconnect for that id takes the ordinary
        // refresh path.
        if (ended) {
            audibleMessagePlayer?.stopPlayback()
            voipManager?.endCall(call)
            if (call.isVoicemail) {
                callManager?.run {
                    val ongoing = ongoingCall
                    if (ongoing != null && ongoing.id == call.id) {
                        onCallFinished(call, CallEndReason.fromKey(ongoing.failReason), null)
                    }
                }

                lastCallId = 0
            }
        }
        // transferred is recalculated on every update and is true only for the update that carries
        // the pushed transfer id. The new agent is then marked online under the same "user-<id>"
        // key format.
        transferred = pendingCallId == call.id
        if (transferred) {
            pendingCallId = 0
            val agent = call.agent
            if (agent != null) {
                callParticipants.markOnline("user-" + agent.id)
            }
        }
        handleCallStatus(call)
    }

    /**
     * Sends the status to the matching eventListener method and does nothing without a screen. A
     * connected call is reported only once its agent is known. A voicemail is reported by
     * voicemailState, and READY or STARTED send nothing. After a transfer, the new agent is passed
     * on as well.
     */
    fun handleCallStatus(call: Call) {
        if (eventListener == null) {
            return
        }
        val state = CallStatus.fromKey(call.status)
        when (state?.ordinal) {
            1 -> {
                eventListener?.onItemUpdated(call)
                Logger.verbose("Call is queued")
            }
            2 -> {
                eventListener?.onItemSelected(call)
                Logger.verbose("Call is assigned")
            }
            3 -> {
                eventListener?.addItem(call)
                Logger.verbose("Call is connecting")
            }
            4 -> {
                eventListener?.onItemOpened(call)
                Logger.verbose("Call is switching")
            }
            5 -> {
                val agent = callParticipants.getCallAgent(call)
                if (agent != null) {
                    eventListener?.addItemWithAgent(call, agent)
                    Logger.verbose("Call is connected")
                }
            }
            6 -> {
                eventListener?.onItemHidden(call)
                Logger.verbose("Call is finished")
            }
            7 -> {
                eventListener?.onItemRemoved(call)
                Logger.verbose("Call is failed")
            }
            8 -> {
                eventListener?.onItemShown(call)
                Logger.verbose("Call is recovered")
            }
            11 -> when (voicemailState) {
                Callback.CONNECTING -> {
                    eventListener?.onItemFocused(call)
                    Logger.verbose("Voicemail is connecting")
                }
                Callback.CONNECTED -> {
                    eventListener?.onItemClosed(call)
                    Logger.verbose("Voicemail is recording")
                }
                Callback.DISCONNECTED -> {
                    eventListener?.removeItem(call)
                    Logger.verbose("Voicemail is recorded")
                }
            }
            12, 13 -> {
                eventListener?.removeItem(call)
                Logger.verbose("Voicemail is recorded")
            }
            else -> {
                Logger.info("Call status is " + CallStatus.fromKey(call.status))
            }
        }
        if (transferred) {
            val agent = callParticipants.getCallAgent(call)
            if (agent != null) {
                eventListener?.setAgent(agent)
                Logger.verbose("Call is transferred")
            }
        }
    }

    /**
     * Every callback ignores ids other than the ongoing call's. Voicemail calls go straight into
     * onCallUpdated, whose state machine reads the VoIP state. Other calls are refreshed from the
     * CallManager instead.
     */
    private val voipListener: VoipCallManager.VoipCallListener = object : VoipCallManager.VoipCallListener {
        override fun onCallConnected(callId: Int) {
            val currentCall = callManager?.ongoingCall
            if (currentCall == null || currentCall.id != callId) {
                return
            }
            audibleMessagePlayer?.stopPlayback()
            if (currentCall.isVoicemail) {
                Logger.info("Connected voip for voicemail %d", currentCall.id)
                onCallUpdated(currentCall)
            } else {
                callManager?.refreshOngoingCall()
                Logger.info("Connected voip")
            }
        }

        override fun onCallRinging(callId: Int) {
            val currentCall = callManager?.ongoingCall
            if (currentCall == null || currentCall.id != callId) {
                return
            }
            if (currentCall.isVoicemail) {
                Logger.info("Reconnected voip for voicemail %d", currentCall.id)
                onCallUpdated(currentCall)
            } else {
                callManager?.refreshOngoingCall()
                Logger.info("Reconnected voip")
            }
        }

        override fun onCallDisconnected(callId: Int) {
            val callManager = callManager
            val currentCall = callManager?.ongoingCall
            if (currentCall == null || currentCall.id != callId) {
                return
            }
            // When the id is the tracked voicemail, voicemailState jumps to DISCONNECTED before
            // the update. For a Voicemail status, onCallUpdated then ends the call.
            if (lastCallId == callId) {
                Logger.info("Disconnected voip for voicemail %d", lastCallId)
                voicemailState = Callback.DISCONNECTED
                onCallUpdated(currentCall)
            } else {
                callManager.refreshOngoingCall()
                Logger.info("Disconnected voip")
            }
        }

        override fun onCallReconnecting(callId: Int, errorCode: Int) {
            val currentCall = callManager?.ongoingCall
            if (currentCall == null || currentCall.id != callId) {
                return
            }

            // The error code chooses the title text. Example: 31009 shows the
            // insufficient-connectivity message, and any code not listed shows the unknown-error
            // message.
            val listener = eventListener
            if (listener != null) {
                val reason: String = when (errorCode) {
                    31005 -> getString(R.string.ujet_error_call_connection)
                    31009 -> getString(R.string.ujet_error_insufficient_data_connectivity)
                    31000, 31001, 31002, 31003 -> getString(R.string.ujet_error_call_twilio)
                    else -> getString(R.string.ujet_error_call_unknown)
                }
                listener.setTitle(reason)
            }

            // A reconnect always ends the call, with a provider-specific reason: Tokbox calls get
            // VoipTokboxError and all others get VoipTwilioError.
            if (currentCall.provider == VoipProvider.Tokbox) {
                endCall(CallEndReason.VoipTokboxError, "Tokbox is not integrated")
            } else {
                endCall(CallEndReason.VoipTwilioError, "Twilio connection error")
            }
        }
    }

    /**
     * Pushes the mute flag to the device microphone, the Twilio call and its muted field, and the
     * screen. The cast requires the VoIP client to be a TwilioVoipManager; any other type would
     * throw ClassCastException.
     */
    fun refreshMuteState() {
        val isMutedState = callAudioState.isActive
        Logger.debug("Mute: %s", isMutedState)
        audioManager?.isMicrophoneMute = isMutedState
        voipManager?.run {
            val client = voipClient
            if (client != null) {
                val twilioClient = client as TwilioVoipManager
                twilioClient.call?.mute(isMutedState)
                twilioClient.muted = isMutedState
            }
        }
        eventListener?.setVisible(isMutedState)
    }

    /**
     * Both branches build the same menu data. Only SessionEnded also carries the agent's display
     * name and who ended the call. sessionEndDetail is null for the start event because
     * onCallStarted passes null.
     */
    private fun buildCallEvent(
        type: UjetEventType,
        call: Call,
        sessionEndDetail: String?,
        endedBy: String?
    ): WidgetSettings {
        return if (type == UjetEventType.SessionEnded) {
            val menu = ChatEventUser(
                call.lastMenuId.toString(),
                call.lastMenuName,
                call.menuPath,
                appState.menuKey
            )
            WidgetSettings(
                menu,
                "call",
                call.id.toString(),
                call.endUser.identifier,
                0,
                0,
                call.agent?.displayName,
                endedBy,
                sessionEndDetail
            )
        } else {
            val menu = ChatEventUser(
                call.lastMenuId.toString(),
                call.lastMenuName,
                call.menuPath,
                appState.menuKey
            )
            WidgetSettings(menu, "call", call.id.toString(), call.endUser.identifier, 0, 0, null, null, sessionEndDetail)
        }
    }

    /**
     * Values for voicemailState. onCallStarted sets STARTED, onCallUpdated moves forward through
     * CONNECTING, CONNECTED and DISCONNECTED, and onCallDisconnected can jump straight to
     * DISCONNECTED.
     */
    private object Callback {
        // No voicemail in progress
        const val READY = 0

        // A new voicemail call has started
        const val STARTED = 1

        // Voip for the voicemail is connecting
        const val CONNECTING = 2

        // Voicemail is being recorded
        const val CONNECTED = 3

        // Voicemail is recorded
        const val DISCONNECTED = 4
    }

    /**
     * Handle media upload events
     */
    private val mediaUploadListener: MediaUploader.UploadListener = object : MediaUploader.UploadListener {
        override fun onUploaded(mediaFiles: Array<UploadMedia>) {
            Logger.verbose("Start uploading %d media files", mediaFiles.size)
        }

        // The ongoing smart action is cleared whether or not some files failed, so a failed upload
        // does not block the next action.
        override fun onUploadFinished(successMediaFiles: Array<UploadMedia>, failedMediaFiles: Array<UploadMedia>) {
            repository.clearOngoingSmartAction()
            Logger.verbose("%d files uploaded, %d files failed", successMediaFiles.size, failedMediaFiles.size)
        }
    }

    companion object {
        /**
         * Puts a menu id and an optional voicemail reason in the intent. onStartCommand reads
         * menu_id only when no positive call_id is present.
         */
        fun startMenuCall(context: Context, menuId: Int, voicemailReason: String?) {
            val intent = Intent(context, UjetCallService::class.java)
            intent.putExtra("menu_id", menuId)
            intent.putExtra("voicemail_reason", voicemailReason)
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun startCallById(context: Context, callId: Int) {
            val intent = Intent(context, UjetCallService::class.java).apply {
                putExtra("call_id", callId)
            }
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
