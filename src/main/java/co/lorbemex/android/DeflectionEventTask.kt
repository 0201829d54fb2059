/*
 * The input wraps one CallEvent in an AnalyticsBatch, built by two factories that differ only in
 * whether a destination URL is set. execute serializes that batch to JSON, queues it on the API
 * runner and routes the String response through SendEmailCallback, which wraps a TokenCallback for
 * this task.
 */
package co.lorbemex.android

/**
 * Use case that posts one deflection analytics event to "client_events". The marker passed in must
 * also be a SessionHolder, because execute casts it to one.
 */
open class DeflectionEventTask(private val mMarker: Marker) : UseCase<DeflectionEventTask.DeflectionEventInput,
        DeflectionEventTask.DeflectionEventResult>() {

    class DeflectionEventInput(var batch: AnalyticsBatch) : UseCase.RequestValues {
        companion object {
            @JvmStatic
            fun createEvent(eventName: String, language: String, menuId: Int, target: String,
                            deflectionMode: String): DeflectionEventInput {
                val event = CallEvent()
                event.eventName = eventName
                val data = event.eventData
                data.language = language
                data.menuId = menuId
                // The target is normalized into deflectionType, while deflectionMode is stored
                // exactly as passed.
                data.deflectionType = CallEvent.normalizeDeflectionMode(target)
                data.deflectionMode = deflectionMode
                return DeflectionEventInput(AnalyticsBatch.create(event))
            }

            /**
             * Same event as createEvent, plus the given url stored in toUrl.
             */
            @JvmStatic
            fun createEventWithUrl(eventName: String, language: String, menuId: Int, url: String,
                                   target: String, deflectionMode: String): DeflectionEventInput {
                val event = CallEvent()
                event.eventName = eventName
                val data = event.eventData
                data.language = language
                data.menuId = menuId
                data.toUrl = url
                data.deflectionType = CallEvent.normalizeDeflectionMode(target)
                data.deflectionMode = deflectionMode
                return DeflectionEventInput(AnalyticsBatch.create(event))
            }
        }
    }

    /**
     * The string argument is not kept.
     */
    class DeflectionEventResult(s: String) : UseCase.ResponseValues

    override fun execute(params: DeflectionEventInput) {
        val batch = params.batch
        // The cast happens here rather than in the constructor, so a wrong marker is only detected
        // once execute runs.
        val tokenCallback = TokenCallback(this)
        // Throws ClassCastException when the marker is not a SessionHolder.
        val owner = mMarker as SessionHolder
        val postBatchCallback = SendEmailCallback<String>(owner, tokenCallback)
        val apiManager = owner.apiManager
        // The endpoint URL comes from the owner's API manager, and the body is the JSON form of
        // the whole batch.
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "client_events", HttpMethod.Post)
            .body(apiManager.serializer.toJson(batch))
            .build()
        apiManager.apiRunner.enqueue(request, String::class.java, postBatchCallback)
    }
}
