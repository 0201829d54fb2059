/*
 * Runs an in-app IVR call as a foreground Android service. On creation it posts an ongoing
 * notification, watches telephony state, registers a local broadcast receiver and asks ApiWrapper
 * for the call id. A nonzero id, from that task or a CallConnected broadcast, goes to
 * onCallIdReceived, which fetches the call and starts a Timer that polls its status. Agent
 * requests, media uploads, delayed return and call-finished broadcasts pass through
 * SmartActionReceiver into the companion helpers, which share state through repository, callId and
 * pollTimer. Ending signals from the agent, the phone state, polling and the SDK lead to endCall,
 * which stops the service so onDestroy can tear everything down.
 */
package co.lorbemex.android.service

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import co.lorbemex.android.ApiWrapper
import co.lorbemex.android.AuthHelper
import co.lorbemex.android.CallEventType
import co.lorbemex.android.CallNotifier
import co.lorbemex.android.CallPresenter
import co.lorbemex.android.CallStatus
import co.lorbemex.android.Call
import co.lorbemex.android.ClearLogTask
import co.lorbemex.android.CommunicationService
import co.lorbemex.android.CustomDataSender
import co.lorbemex.android.DelayedReturnTask
import co.lorbemex.android.HttpCallback
import co.lorbemex.android.HttpMethod
import co.lorbemex.android.HttpRequest
import co.lorbemex.android.HttpResponse
import co.lorbemex.android.InAppIvrCallPresenter
import co.lorbemex.android.IvrCallCallback
import co.lorbemex.android.IvrCallServiceCallback
import co.lorbemex.android.JsonConverter
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.R
import co.lorbemex.android.RequestType
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SmartActionNotifier
import co.lorbemex.android.TaskRunner
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UploadMedia
import co.lorbemex.android.UseCase
import co.lorbemex.android.Verification
import co.lorbemex.android.AgentEventType
import java.net.HttpURLConnection
import java.util.Timer
import java.util.TimerTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class UjetInAppIvrCallService : CommunicationService() {

    companion object {

        /**
         * Period in milliseconds between StatusPollTask runs, so the call status is checked every
         * five seconds. INITIAL_DELAY of 0 makes the first poll run as soon as the timer is
         * created.
         */
        private const val POLL_INTERVAL = 5000
        private const val INITIAL_DELAY = 0

        @JvmStatic
        fun startService(context: Context) {
            val intent = Intent(context, UjetInAppIvrCallService::class.java)
            // startForegroundService obliges the service to call startForeground soon after it
            // starts, which onCreate does through CallNotifier.
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun handleCallFinished(service: UjetInAppIvrCallService) {
            service.endCall()
        }

        @JvmStatic
        fun onCallUpdated(service: UjetInAppIvrCallService, call: Call) {
            // An ended status stops the service at once. Any other status syncs the repository,
            // requests the call's smart actions and saves the rating flag.
            when (CallStatus.fromKey(call.status).isEnded()) {
                true -> service.endCall()
                else -> {
                    // The stored call is replaced only when the id changes, so repeated updates
                    // for the same call keep the existing repository entry.
                    if (service.repository.call?.id != call.id) {
                        service.repository.setCall(call)
                        when (service.application) {
                            // This when has no else branch, so it only logs when the application
                            // does not implement UjetRequestListener.
                            !is UjetRequestListener -> Logger.discard("doesn't have callback")
                        }
                    }
                    val authHelper = AuthHelper(service.applicationContext)
                    val hasAuthMethod = authHelper.hasAuthMethod()
                    val apiManager = service.mainComponent
                    // The POST body is the serialized Verification, and callId fills the {callId}
                    // placeholder in the path. The String response goes to IvrCallCallback.
                    val verification = Verification(hasAuthMethod)
                    val callback = IvrCallCallback(service)
                    val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "calls/{callId}/smart_actions", HttpMethod.Post)
                        .param("callId", call.id)
                        .body((apiManager.serializer as JsonConverter).toJson(verification))
                        .build()
                    apiManager.apiRunner.enqueue(request, String::class.java, callback)
                    // Runs on every update that is not ended, not only when the call id changes.
                    service.repository.getRateRepository().saveCallRating(call, true)
                }
            }
        }

        @JvmStatic
        fun isAudioInCall(service: UjetInAppIvrCallService): Boolean {
            val mode = (service.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode
            // CallStateListener uses this to tell whether audio is still in a call or
            // communication session after the phone reports idle.
            return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
        }

        @JvmStatic
        fun onCallIdReceived(service: UjetInAppIvrCallService, callId: Int) {
            // Zero is the field's default and means no call. StatusPollTask also skips its work
            // while callId is 0.
            if (callId == 0) {
                Logger.warning("Call id should be not zero")
                return
            }
            service.callId = callId
            Logger.debug("Set the call id to %d", callId)
            // Fetches the call immediately. The poll timer is created only once, so repeated
            // CallConnected broadcasts do not add timers, and the running task picks up the new
            // callId on its next run.
            service.mainComponent.getCall(callId, IvrCallServiceCallback(service))
            if (service.pollTimer == null) {
                service.pollTimer = Timer().apply {
                    schedule(service.StatusPollTask(), INITIAL_DELAY.toLong(), POLL_INTERVAL.toLong())
                }
            }
        }

        @JvmStatic
        fun handleAgentRequest(service: UjetInAppIvrCallService, smartActionId: Int, requestType: RequestType): Boolean {
            Logger.info("Received an agent request %s", requestType)
            // Only one smart action is handled at a time
            var showToast = true
            val ongoingSmartAction = service.repository.ongoingSmartAction
            if (ongoingSmartAction == null) {
                service.repository.setOngoingSmartAction(smartActionId, requestType, true)
            } else {
                showToast = false
                Logger.info("Skip %s because %s is in progress", requestType, ongoingSmartAction)
            }
            if (showToast) {
                val callSession = service.callSession
                if (callSession != null && (callSession as InAppIvrCallPresenter).isActive) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun uploadMedia(service: UjetInAppIvrCallService, mediaType: UploadMedia.MediaType) {
            // Nothing is uploaded without a current call. The ongoing smart action id links the
            // upload to the agent's request, and uploadListener clears that action once uploading
            // ends.
            val call = service.repository.call
            if (call != null) {
                service.mediaUploader.uploadMedia(call, mediaType, service.repository.ongoingSmartActionId)
            }
        }
    }

    /**
     * Closed and set to null by both endCall and onDestroy.
     */
    var callSession: CallPresenter? = null
    var phoneStateListener: CallStateListener? = null
    var callNotifier: CallNotifier? = null
    var smartActionReceiver: SmartActionReceiver? = null
    lateinit var callTracker: CustomDataSender
    /**
     * Zero until a nonzero id arrives through onCallIdReceived.
     */
    var callId: Int = 0
    /**
     * Null until the first nonzero call id arrives. onDestroy cancels it and resets it to null.
     */
    var pollTimer: Timer? = null

    /**
     * These lateinit fields are assigned in onCreate. onDestroy uses requestDispatcher and
     * callEndAction, so onCreate must have run first.
     */
    lateinit var requestDispatcher: TaskRunner
    lateinit var callEndAction: ClearLogTask
    lateinit var mediaUploader: MediaUploader

    override fun onCreate() {
        super.onCreate()
        // The phone-state listener is registered only on API 23 and above, and phoneStateListener
        // is set at the same moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (applicationContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager?)?.listen(
                CallStateListener().also { phoneStateListener = it },
                PhoneStateListener.LISTEN_CALL_STATE
            )
        }
        callNotifier = CallNotifier(this).apply {
            // Clears any leftover notification with id 10003, the id SmartActionReceiver uses for
            // agent request messages.
            cancelNotification(10003)
            // Keep the service in the foreground with a sticky call notification
            if (!isForeground) {
                val notification: Notification = createBuilder("ujet_support_call_channel")
                    .setContentTitle(UjetUtils.getAppName(context))
                    .setContentText(context.getString(R.string.ujet_incall_connecting))
                    .setPriority(0)
                    .setVisibility(1)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ujet_ic_call_white_img)
                    .setContentIntent(createContentIntent(10004))
                    .setCategory("call")
                    .build()
                // Notification id 10004 is cancelled again in onDestroy together with
                // stopForeground.
                service.startForeground(10004, notification)
                Logger.info("Start InAppIvrCallService as a foreground")
                isForeground = true
            }
        }
        // uploadListener is declared further down, but property initializers run during
        // construction, before onCreate, so it is already set here.
        mediaUploader = MediaUploader(mainComponent, preferences).apply { listener = uploadListener }
        // Each action added here has a matching branch in SmartActionReceiver.onReceive.
        val filter = IntentFilter().apply {
            addAction(AgentEventType.AgentRequest.value)
            addAction("co.lorbemex.android.SMART_ACTION.UPLOAD_VIDEO")
            addAction("co.lorbemex.android.SMART_ACTION.UPLOAD_PHOTO")
            addAction("co.lorbemex.android.SMART_ACTION.UPLOAD_SCREENSHOT")
            addAction("co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET")
            addAction(CallEventType.CallFinished.value)
            addAction(CallEventType.CallConnected.value)
        }
        smartActionReceiver = SmartActionReceiver().also {
            // LocalBroadcastManager delivers only broadcasts sent inside this app process.
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(it, filter)
        }
        requestDispatcher = ServiceLocator.provideExecutor()
        callEndAction = ClearLogTask(ServiceLocator.createLogger(this))
        callTracker = CustomDataSender(ServiceLocator.createMainComponent(this))
        val apiWrapper = ApiWrapper(ServiceLocator.createLogger(this))
        // Runs asynchronously. An error, or a result without a usable id, completes the pending
        // callback and stops the service so it does not stay in the foreground without a call.
        requestDispatcher.runWithCallback(apiWrapper, ApiWrapper.Params(), object : UseCase.TaskListener<ApiWrapper.Result> {
            override fun onError() {
                Logger.warning("In-app IVR call doesn't exist")
                UjetUtils.finishPendingCallback()
                stopSelf()
            }

            override fun onSuccess(result: ApiWrapper.Result) {
                val args = result.args
                val id = args?.callId
                // A null id and a zero id are handled the same way.
                if (id != null && id != 0) {
                    onCallIdReceived(this@UjetInAppIvrCallService, id)
                } else {
                    Logger.warning("Call id not exists")
                    UjetUtils.finishPendingCallback()
                    stopSelf()
                }
            }
        })
        Logger.discard("Initialized in-app ivr call service")
    }

    override fun onDestroy() {
        Logger.discard("Destroyed in-app ivr call service")
        // The timer is cancelled first so no poll fires during teardown.
        pollTimer?.also {
            it.cancel()
            pollTimer = null
        }
        requestDispatcher.run(callEndAction, ClearLogTask.ClearLogParams())
        // Clears the stored call so later code does not see the finished call.
        repository.setCall(null)
        callSession?.also {
            (it as InAppIvrCallPresenter).close()
            callSession = null
        }
        smartActionReceiver?.let { LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(it) }
        smartActionReceiver = null
        (applicationContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager?)?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        phoneStateListener = null
        callNotifier?.also {
            it.cancelNotification(10003)
            // The foreground notification is removed only if onCreate actually started the service
            // in the foreground.
            if (it.isForeground) {
                Logger.discard("Hide sticky call notification")
                (it.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(10004)
                it.service.stopForeground(true)
                it.isForeground = false
            }
            callNotifier = null
        }
        UjetUtils.pendingCallback = null
        super.onDestroy()
    }

    override fun onEndCommunication() {
        // Unlike onCloseSdk, this path turns off rating before ending the call.
        repository.getRateRepository().setRatePossible(false)
        endCall()
    }

    override fun onCloseSdk() {
        endCall()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY
    }

    inner class CallStateListener : PhoneStateListener() {

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            // An idle phone state alone does not end the call. If audio is still in call or
            // communication mode, the in-app call continues.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (!isAudioInCall(this@UjetInAppIvrCallService)) {
                    Logger.discard("Call ended: No ongoing communications")
                    endCall()
                }
            }
        }
    }

    inner class SmartActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (AgentEventType.AgentRequest.value == action) {
                val communicationId = intent.getIntExtra("communicationId", 0)
                // A missing or zero communicationId drops the request. When requestType is null,
                // nothing else happens.
                val requestType = if (communicationId == 0) {
                    Logger.discard("Can't process notification for smart action because communication id is 0")
                    null
                } else {
                    RequestType.fromKey(intent.getStringExtra("requestType"))
                }
                requestType?.also {
                    val smartActionId = intent.getIntExtra("smartActionId", 0)
                    // The notification and the SmartActionNotifier report happen only when
                    // handleAgentRequest returns false.
                    if (!handleAgentRequest(this@UjetInAppIvrCallService, smartActionId, requestType)) {
                        callNotifier?.showNotification(10003, intent.getStringExtra("message"))
                        SmartActionNotifier.notifySmartActionReceived(ServiceLocator.createMainComponent(applicationContext), "calls", callId, smartActionId)
                    }
                }
            } else if ("co.lorbemex.android.SMART_ACTION.UPLOAD_PHOTO" == action) {
                uploadMedia(this@UjetInAppIvrCallService, UploadMedia.MediaType.Photo)
            } else if ("co.lorbemex.android.SMART_ACTION.UPLOAD_VIDEO" == action) {
                uploadMedia(this@UjetInAppIvrCallService, UploadMedia.MediaType.Video)
            } else if ("co.lorbemex.android.SMART_ACTION.UPLOAD_SCREENSHOT" == action) {
                uploadMedia(this@UjetInAppIvrCallService, UploadMedia.MediaType.Screenshot)
            } else if ("co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET" == action) {
                val service: CommunicationService = this@UjetInAppIvrCallService
                // Any pending DelayedReturnTask is cancelled first, so only one is scheduled, and
                // it runs after 1000 ms.
                service.timer?.also {
                    it.cancel()
                    service.timer = null
                }
                service.timer = Timer().apply {
                    schedule(DelayedReturnTask(service), 1000)
                }
            } else if (CallEventType.CallConnected.value == action) {
                // A missing extra gives 0, which onCallIdReceived rejects with a warning.
                val callId = intent.getIntExtra("callId", 0)
                onCallIdReceived(this@UjetInAppIvrCallService, callId)
            } else if (CallEventType.CallFinished.value == action) {
                handleCallFinished(this@UjetInAppIvrCallService)
            }
        }
    }

    inner class StatusPollTask : TimerTask() {
        override fun run() {
            // Reads callId fresh on every run, on the Timer's thread.
            val id = callId
            if (id == 0) {
                return
            }
            mainComponent.getCall(id, object : HttpCallback<Call> {
                override fun onResponse(request: HttpRequest, response: HttpResponse<Call>) {
                    // Non-200 responses and failures are ignored, and the next poll retries five
                    // seconds later.
                    when (response.statusCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val body = response.body
                            if (body != null && CallStatus.fromKey(body.status).isEnded()) {
                                handleCallFinished(this@UjetInAppIvrCallService)
                            }
                        }
                        else -> {
                            // Nothing
                        }
                    }
                }

                override fun onFailure(request: HttpRequest, error: Throwable) {
                    // Nothing
                }
            })
        }
    }

    fun endCall() {
        Logger.discard("Ended in-app ivr call")
        UjetUtils.finishPendingCallback()
        // stopSelf only requests the stop, and onDestroy runs later. The session is closed here
        // and set to null, so onDestroy skips closing it again.
        stopSelf()
        callSession?.also {
            (it as InAppIvrCallPresenter).close()
            callSession = null
        }
    }

    /**
     * Clearing the ongoing smart action when uploads finish, whether or not some files failed,
     * lets handleAgentRequest accept the next agent request.
     */
    val uploadListener = object : MediaUploader.UploadListener {

        override fun onUploaded(files: Array<UploadMedia>) {
            Logger.verbose("Start uploading %d media files", files.size)
        }

        override fun onUploadFinished(
            files: Array<UploadMedia>,
            failedFiles: Array<UploadMedia>
        ) {
            repository.clearOngoingSmartAction()
            Logger.verbose("%d files uploaded, %d files failed", files.size, failedFiles.size)
        }
    }
}
