package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.data.model.Chat

/**
 * <p>
 * The {@code ApiManager} builds the requests against the endpoint URL of the {@link AppConfig} and routes them
 * to an {@link HttpRequestQueue}. {@link TaskCallback}s are wrapped in adapters where the queue expects an
 * {@link HttpCallback}.
 * </p>
 * <br>
 * Usage Instructions:
 * <ul>
 * <li>This class is instantiated through the Singleton Factory {@link #getInstance(AppConfig, ExecutorProvider, ConfigPlaceholder, UjetContext, HttpRequestQueue, Authenticator)}.</li>
 * </ul>
 *
 * @see AppConfig
 * @see ConfigPlaceholder
 */
class ApiManager(
        configuration: AppConfig,
        val appExecutors: ExecutorProvider,
        val serializer: ConfigPlaceholder,
        val ujetContext: UjetContext,
        val apiRunner: HttpRequestQueue,
        val authenticator: Authenticator
) : ChatPlaceholder {

    /**
     * Read once at construction, so every request of this instance uses the value that
     * configuration held then.
     */
    val endpointUrl: String

    init {
        this.endpointUrl = configuration.endpointUrl
    }

    /**
     * The {chatId} placeholder in the path and the param name must be the same string; the same
     * holds for every templated path below.
     */
    fun getChat(id: Int, callback: HttpCallback<Chat>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "chats/{chatId}", HttpMethod.Get)
            .param("chatId", id)
            .build()
        apiRunner.enqueue(request, Chat::class.java, callback)
    }


    // ------------------------------------------------------------
    // Media Upload
    // ------------------------------------------------------------
    internal fun postFormData(
        uploadRequest: UploadRequest,
        attachment: AttachmentInfo,
        callback: TaskCallback<Any?>
    ) {
        // The form fields of the upload request go first, the attachment itself last
        val multipart = uploadRequest.fields.entries
            .map { AttachmentInfo(title = it.key, description = it.value) }
            .toTypedArray()

        // Posts to the URL carried by the upload request, not to endpointUrl, so the target is
        // whatever the earlier upload request returned.
        val builder = HttpRequest.HttpRequestBuilder(uploadRequest.url, HttpMethod.Post)
            .multipart(*multipart)
            .multipart(attachment)
        // 300000 ms is five minutes, allowed because the body carries the whole attachment.
        builder.timeout = 300000
        val request = builder.build()
        // Runs on the I/O executor instead of apiRunner. UploadCallback receives the upload
        // request along with the caller's callback.
        appExecutors.ioExecutor.execute(HttpRequestTask(request, UploadCallback(callback, uploadRequest)))
    }

    // ----------------------------------------------------------------
    // REST Api bindings
    // ----------------------------------------------------------------

    /**
     * '/menus/:menuId/wait_times:' - An API for a menu that returns channel availability information for a given menu, which can be used to build a menu that presents these
     * @param id Menu ID we wish to get available times for
     * @param language Language sent as the lang query parameter
     * @param callback Callback instance blocks
     */
    /**
     * '{commType}/{commId}/photos' - Tells the support desk of photos already uploaded to the given
     * storage paths; it answers with their attachments.
     */
    fun batchUpload(commType: String, commId: Int, paths: Collection<String>, photoType: String,
                    smartActionId: Int, callback: TaskCallback<Array<MediaAttachment>>) {
        val payload = MediaPayload().also {
            if (smartActionId > 0) {
                it.smartActionId = smartActionId
            }
            it.multiple = paths.size > 1
            it.photoType = photoType
            it.photo = ArrayList(paths.map { path -> MediaPayload.MediaFile().apply { this.path = path; this.photoType = photoType } })
        }
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/photos", HttpMethod.Post)
            .param("commType", commType)
            .param("commId", commId)
            .body(serializer.toJson(payload))
            .build()
        apiRunner.enqueue(request, Array<MediaAttachment>::class.java, TaskCallbackArrayAdapter(callback))
    }

    fun getVoipProviders(callback: HttpCallback<Array<String>>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "voip_providers", HttpMethod.Get).build()
        apiRunner.enqueue(request, Array<String>::class.java, callback)
    }

    fun createCall(callRequest: CallRequest, callback: HttpCallback<Call>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "calls", HttpMethod.Post)
            .body(serializer.toJson(callRequest))
            .build()
        apiRunner.enqueue(request, Call::class.java, CallInProgressHandler(this, callRequest, callback, callback))
    }

    fun getMenus(language: String, key: String?, callback: HttpCallback<Array<Menu>>) {
        // A direct-access key asks for the menus under that key only.
        val builder = HttpRequest.HttpRequestBuilder(endpointUrl, "menus", HttpMethod.Get)
            .queryParam("lang", language)
        if (!key.isNullOrEmpty()) {
            builder.queryParam("key", key)
        }
        apiRunner.enqueue(builder.build(), Array<Menu>::class.java, callback)
    }

    fun getWaitTimes(id: Int, language: String, callback: HttpCallback<ChannelIds>?) {
        // The language goes in the query string as lang, not in the path. A null callback is
        // passed through to the queue as is.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "menus/{menuId}/wait_times", HttpMethod.Get)
            .param("menuId", id)
            .queryParam("lang", language)
            .build()
        apiRunner.enqueue(request, ChannelIds::class.java, callback)
    }

    /**
     * '/calls/:callId' - An API for a call that returns the state and details of a call.
     *
     * @param id Call ID we want to get details of
     * @param callback Callback instance blocks
     */
    fun getCall(id: Int, callback: TaskCallback<Call>) {
        // Wraps the TaskCallback in HttpTaskCallbackAdapter and delegates, so both overloads send
        // the same request.
        getCall(id, HttpTaskCallbackAdapter(callback))
    }

    fun getCall(id: Int, callback: HttpCallback<Call>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "calls/{callId}", HttpMethod.Get)
                .param("callId", id)
                .build()
        apiRunner.enqueue(request, Call::class.java, callback)
    }

    /**
     * '/calls/:call_id' - An API to update call status
     *
     * @param callId Call ID we want update the status of call
     * @param callStatus Status of the Call that is to be updated to
     * @param endReason End reason of call to be updated
     * @param reason Reason for call status change
     */
    fun updateCallStatus(callId: Int, callStatus: CallStatus, endReason: CallEndReason?, reason: String?, callback: TaskCallback<Call>) {
        // A null endReason or reason is put into the payload unchanged.
        val callUpdateRequest = CallStatusPayload(callStatus, endReason, reason)
        updateCall(callId, callUpdateRequest, HttpTaskCallbackAdapter(callback))
    }

    /**
     * '/calls/:call_id' - An API to update call
     *
     * @param callId            Call ID we want update the status of call
     * @param callUpdateRequest Request body of call update
     * @param callback          Callback instance blocks
     */
    fun updateCall(callId: Int, callUpdateRequest: CallStatusPayload, callback: HttpCallback<Call>?) {
        // PATCH on the same calls/{callId} path that getCall reads; the response is parsed as
        // Call.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "calls/{callId}", HttpMethod.Patch)
                .param("callId", callId)
                .body(serializer.toJson(callUpdateRequest))
                .build()
        apiRunner.enqueue(request, Call::class.java, callback)
    }

    /**
     * '/chats/:chat_id' - An API to update chat status
     *
     * @param chatId Chat ID we want update the status of chat
     * @param status Status of the chat that is to be updated to
     */
    fun updateChatStatus(chatId: Int, status: AssignmentStatus, callback: TaskCallback<Chat>) {
        // Only status.value goes into the body, not the AssignmentStatus itself.
        val chatStatusRequest = ChatStatusRequest(status.value)
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "chats/{chatId}", HttpMethod.Patch)
                .param("chatId", chatId)
                .body(serializer.toJson(chatStatusRequest))
                .build()
        apiRunner.enqueue(request, Chat::class.java, HttpTaskCallbackAdapter(callback))
    }

    fun uploadMedia(communicationType: String, id: Int, mediaType: String, callback: TaskCallback<UploadRequest>) {
        // Example: commType "chats", id 12 and mediaType "photos" give "chats/12/photos/upload".
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/{mediaType}/upload", HttpMethod.Post)
                .param("commType", communicationType)
                .param("commId", id)
                .param("mediaType", mediaType)
                .build()
        apiRunner.enqueue(request, UploadRequest::class.java, HttpTaskCallbackAdapter(callback))
    }

    fun uploadVideo(commType: String, commId: Int, videoFilePath: String, actionId: Int, callback: TaskCallback<MediaUploadResponse>) {
        val videoPayload = MediaPayload().also {
            // smartActionId is set only for a positive actionId; 0 or a negative value leaves it
            // unset.
            if (actionId > 0) {
                it.smartActionId = actionId
            }
            it.video = MediaPayload.MediaFile().apply {
                this.path = videoFilePath
            }
        }
        // mediaType is fixed to "videos". Example: commType "calls" and commId 7 give
        // "calls/7/videos".
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/{mediaType}", HttpMethod.Post)
            .param("commType", commType)
            .param("commId", commId)
            .param("mediaType", "videos")
            .body(serializer.toJson(videoPayload))
            .build()
        // Uses TaskCallbackAdapter, not the HttpTaskCallbackAdapter used by the other TaskCallback
        // methods.
        apiRunner.enqueue(request, MediaUploadResponse::class.java, HttpTaskCallbackAdapter(callback))
    }


    /**
     * '{comm_type}/{comm_id}/text' - An API for a communication to send a text message (hello, or chat messages for chat).
     *
     * @param communicationType - Communication Type.
     * @param commId            - Communication ID.
     * @param sendTextRequest   - Object for the impending request.
     * @param callback          - Callback instance blocks.
     */
    fun sendText(communicationType: String, commId: Int, sendTextRequest: SmartActionPayload, callback: HttpCallback<Map<*, *>>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/text", HttpMethod.Post)
                .param("commType", communicationType)
                .param("commId", commId)
                .body(serializer.toJson(sendTextRequest))
                .build()
        // The response is not mapped to a model and arrives as a raw Map.
        apiRunner.enqueue(request, Map::class.java, callback)
    }


    /**
     * '{comm_type}/{comm_id}/verification' - An API for a communication to send a verification.
     *
     * @param communicationType - Communication Type.
     * @param commId            - Communication ID.
     * @param verifyRequest     - Object for the impending request.
     * @param callback          - Callback instance blocks.
     */
    fun verifyCommunication(communicationType: String, commId: Int, verifyRequest: VerifyRequest, callback: HttpCallback<VerifyResponse>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/verification", HttpMethod.Post)
                .param("commType", communicationType)
                .param("commId", commId)
                .body(serializer.toJson(verifyRequest))
                .build()
        apiRunner.enqueue(request, VerifyResponse::class.java, callback)
    }

    /**
     * '{comm_type}/{comm_id}/rating' - An API for a communication to send a rating.
     *
     * @param communicationType - Communication Type.
     * @param commId            - Communication ID.
     * @param ratingRequest     - Object for the impending request.
     * @param callback          - Callback instance blocks.
     */
    fun rateCommunication(communicationType: String, commId: Int, ratingRequest: RatingRequest, callback: HttpCallback<RatingResponse>) {
        // Rating uses PUT, while text, verification and custom data use POST.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/rating", HttpMethod.Put)
                .param("commType", communicationType)
                .param("commId", commId)
                .body(serializer.toJson(ratingRequest))
                .build()
        apiRunner.enqueue(request, RatingResponse::class.java, callback)
    }

    /**
     * '{comm_type}/{comm_id}/custom_data' - An API for a communication to send custom data.
     *
     * @param communication - Communication the data belongs to.
     * @param customData    - Object for the impending request.
     * @param callback      - Callback instance blocks.
     */
    fun sendCustomData(communication: ConfigResponse, customData: SignedPayload, callback: TaskCallback<Map<*, *>>) {
        // Type and id both come from the Communication: urlPath fills commType and id fills
        // commId.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/custom_data", HttpMethod.Post)
                .param("commType", communication.urlPath)
                .param("commId", communication.id)
                .body(serializer.toJson(customData))
                .build()
        apiRunner.enqueue(request, Map::class.java, HttpTaskCallbackAdapter(callback))
    }

    companion object {
        /**
         * Module-internal and writable, so code in this module can replace or clear the shared
         * instance.
         */
        internal var instance: ApiManager? = null

        /**
         * Factory for the {@link ApiManager}; creates the instance on the first call and returns it afterwards.
         *
         * @param config               - App configuration injected on initialization.
         * @param appExecutors         - Executors used to run requests.
         * @param gson                 - Serializer of the request bodies.
         * @param ujetContext          - Context of the SDK.
         * @param apiRunner            - Queue that runs the requests.
         * @param authenticator        - Authenticator of the requests.
         */
        @JvmStatic
        fun getInstance(config: AppConfig, appExecutors: ExecutorProvider, gson: ConfigPlaceholder,
                        ujetContext: UjetContext, apiRunner: HttpRequestQueue,
                        authenticator: Authenticator
        ): ApiManager {
            // Only the first call builds the manager. Later calls return that instance and ignore
            // all their arguments.
            if (instance != null) {
                return instance!!
            }
            instance = ApiManager(config, appExecutors, gson, ujetContext, apiRunner, authenticator)
            return instance!!
        }
    }
}
