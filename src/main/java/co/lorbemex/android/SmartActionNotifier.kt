/*
 * Reports smart action progress to the server through the ApiManager's endpoint URL and request
 * queue, and keeps local smart action status in SmartActionStore. notifySmartActionStatus picks
 * the route: with an ongoing agent-requested smart action it PUTs the status to that action;
 * otherwise it hands off to sendPreSessionStatus, which posts the notified and ended times of the
 * action kind named by smartActionId. Both routes need an ongoing communication in the
 * LocalRepository, and without one nothing is sent. Responses are handed to separate callbacks,
 * and those of the notified call are only logged.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SmartActionNotifier {

    /**
     * PUTs to the notified path of one smart action. The result is only logged: 200 and 204 count
     * as success, and other codes and transport failures produce warnings.
     */
    @JvmStatic
    fun notifySmartActionReceived(apiManager: ApiManager, commType: String, commId: Int, smartActionId: Int) {
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "{commType}/{commId}/smart_actions/{smartActionId}/notified", HttpMethod.Put)
            .param("commType", commType)
            .param("commId", commId)
            .param("smartActionId", smartActionId)
            .build()
        apiManager.apiRunner.enqueue(request, Map::class.java, object : HttpCallback<Map<*, *>> {

            override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                Logger.warning(throwable, "Notifying smart action received request failed")
            }

            override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Map<*, *>>) {
                val statusCode = response.statusCode
                if (statusCode == 200 || statusCode == 204) {
                    Logger.info("Notified smart action received request")
                } else {
                    Logger.warning("Failed to notify smart action received request with code : %d", statusCode)
                }
            }
        })
    }

    @JvmStatic
    fun getUtcTimestamp(): String {
        // The current time is formatted with a literal Z suffix. Setting the zone to UTC is
        // needed; otherwise the device zone would be formatted while Z is still appended.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }

    @JvmStatic
    fun notifySmartActionStatus(apiManager: ApiManager, localRepository: LocalRepository, smartActionId: String?, status: String) {
        // Without an agent-requested smart action, the status goes to the pre-session endpoint
        // with missedReason 0.
        if (!localRepository.isOngoingSmartActionAgentRequest) {
            sendPreSessionStatus(apiManager, localRepository, smartActionId, status, 0)
            return
        }
        // On this route the target is the repository's ongoing smart action id, and the status is
        // sent wrapped in a StatusBody.
        val communication = localRepository.ongoingCommunication ?: return
        val commType = communication.urlPath
        val commId = communication.id
        val ongoingSmartActionId = localRepository.ongoingSmartActionId
        val statusBody = StatusBody(status)
        val callback = SmartActionStatusCallback()
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "{commType}/{commId}/smart_actions/{smartActionId}", HttpMethod.Put)
            .param("commType", commType)
            .param("commId", commId)
            .param("smartActionId", ongoingSmartActionId)
            .body(apiManager.serializer.toJson(statusBody))
            .build()
        apiManager.apiRunner.enqueue(request, Map::class.java, callback)
    }

    @JvmStatic
    fun sendPreSessionStatus(apiManager: ApiManager, localRepository: LocalRepository, smartActionId: String?, status: String, missedReason: Int) {
        // Returns without sending if there is no ongoing communication, if smartActionId is null,
        // or if the action has no notifiedAt. Ids other than video, photo, text and verification
        // also yield null here, so they return too.
        val communication = localRepository.ongoingCommunication ?: return
        val commType = communication.urlPath
        val commId = communication.id
        if (smartActionId == null) return

        val notifiedAt = when (smartActionId) {
            "video" -> SmartActionsFactory.getAction(VideoSmartAction::class.java).notifiedAt
            "photo" -> SmartActionsFactory.getAction(AttachPhotosState::class.java).notifiedAt
            "text" -> SmartActionsFactory.getAction(AttachTextMessage::class.java).notifiedAt
            "verification" -> SmartActionsFactory.getAction(VerificationCache::class.java).notifiedAt
            else -> null
        } ?: return

        // endedAt may be null and is passed on as it is.
        val endedAt = when (smartActionId) {
            "video" -> SmartActionsFactory.getAction(VideoSmartAction::class.java).endedAt
            "photo" -> SmartActionsFactory.getAction(AttachPhotosState::class.java).endedAt
            "text" -> SmartActionsFactory.getAction(AttachTextMessage::class.java).endedAt
            "verification" -> SmartActionsFactory.getAction(VerificationCache::class.java).endedAt
            else -> null
        }

        // showOnlyOnce is true while SmartActionStore.skipEnabled is off.
        val showOnlyOnce = !SmartActionStore.skipEnabled

        val request = PreSessionData()
        // SmartAction is constructed through the PreSessionData instance, so it is an inner class
        // bound to that request.
        request.preSessionData = request.SmartAction(smartActionId, notifiedAt, endedAt, showOnlyOnce, missedReason, status)
        val callback = PreSessionStatusCallback()
        val httpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "{commType}/{commId}/pre_session_smart_action", HttpMethod.Post)
            .param("commType", commType)
            .param("commId", commId)
            .body(apiManager.serializer.toJson(request))
            .build()
        apiManager.apiRunner.enqueue(httpRequest, Map::class.java, callback)
    }

    @JvmStatic
    fun saveSmartActionStatus(type: String, status: String) {
        // Sets the status on the cached action of the given kind and stores it. Unknown kinds
        // change nothing.
        when (type) {
            "video" -> {
                val smartAction = SmartActionsFactory.getAction(VideoSmartAction::class.java)
                smartAction.status = status
                SmartActionStore.updateSmartAction(smartAction)
            }

            "photo" -> {
                val smartAction = SmartActionsFactory.getAction(AttachPhotosState::class.java)
                smartAction.status = status
                SmartActionStore.updateSmartAction(smartAction)
            }

            "text" -> {
                val smartAction = SmartActionsFactory.getAction(AttachTextMessage::class.java)
                smartAction.status = status
                SmartActionStore.updateSmartAction(smartAction)
            }

            "verification" -> {
                val smartAction = SmartActionsFactory.getAction(VerificationCache::class.java)
                smartAction.status = status
                SmartActionStore.updateSmartAction(smartAction)
            }
        }
    }
}
