package co.lorbemex.android

import java.util.Locale

internal class CallLanguageCallback(
    val service: CallService,
    private val callback: Converter<String>
) :
    UseCase.TaskListener<Any?> {
    /**
     * Stores the value on service before passing it on, so later reads of cachedId see the same result.
     */
    override fun onSuccess(response: Any?) {
        val params = response as RequestHandler.RequestParams
        service.cachedId = params.value
        callback.apply(service.cachedId!!)
    }

    override fun onError() {
        // On failure, English ("en") is used, so the callback always receives a value.
        service.cachedId = Locale.ENGLISH.language
        callback.apply(service.cachedId!!)
    }

}
