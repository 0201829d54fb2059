package co.lorbemex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.service.UjetInAppIvrCallService

/**
 * Presents the ongoing in-app IVR call: the agent and menu path of the call, and the smart actions
 * the agent asks for while the screen shows. The call's service hands agent requests to it while
 * it is active.
 */
class InAppIvrCallPresenter(
    @JvmField val context: Context,
    @JvmField val biometricVerifier: BiometricVerifier,
    @JvmField val repository: LocalRepository,
    private val view: InAppIvrCallView,
    private val taskRunner: TaskRunner,
    private val getCallArgs: ApiWrapper
) : CallPresenter {

    var isActive = false
        private set

    private val agentRequestReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            RequestType.fromKey(intent.getStringExtra("requestType"))?.let { showAction(it) }
        }
    }

    override fun start() {
        isActive = true
        (UjetInternal.getCommunicationService() as? UjetInAppIvrCallService)?.callSession = this
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(agentRequestReceiver, IntentFilter(AgentEventType.AgentRequest.value))
        taskRunner.runWithCallback(getCallArgs, ApiWrapper.Params(), object : UseCase.TaskListener<ApiWrapper.Result> {
            override fun onSuccess(response: ApiWrapper.Result) {
                // Without call arguments there is no in-app IVR call to show.
                if (response.args == null && view.isAttached) {
                    view.finishActivity()
                }
            }

            override fun onError() {}
        })
        showCall()
        repository.ongoingSmartAction?.let { showAction(it) }
    }

    override fun stop() {
        isActive = false
        LocalBroadcastManager.getInstance(context).unregisterReceiver(agentRequestReceiver)
    }

    /**
     * The call is over: the screen closes, and the satisfaction survey follows when the call can be
     * rated.
     */
    fun close() {
        stop()
        if (view.isAttached) {
            if (repository.rateRepository.isRatePossible) {
                view.startCSAT()
            }
            view.closeDialog()
        }
    }

    fun showCall() {
        if (!view.isAttached) return
        val call = repository.call
        val agent = call?.agent
        view.setAgentVisible(agent != null)
        if (agent != null) {
            view.setAgentName(agent.displayName)
            view.loadAgentAvatar(agent.avatarUrl)
        }
        call?.menuPath?.let { view.setMenuPath(it) }
    }

    private fun showAction(requestType: RequestType) {
        if (view.isAttached && view.hasRequiredPermission()) {
            view.onActionRequested(requestType)
        }
    }
}
