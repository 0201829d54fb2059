package co.lorbemex.android

import java.util.Locale

internal class LanguageCallback3(
    val cs: CallService,
    private val callback: Converter<String>
) :
    UseCase.TaskListener<Any?> {
    /**
     * Stores the value on cs before passing it on, so later reads of cachedId see the same result.
     */
    override fun onSuccess(response: Any?) {
        val params = response as RequestHandler.RequestParams
        cs.cachedId = params.value
        callback.apply(cs.cachedId!!)
    }

    override fun onError() {
        // On failure, English ("en") is used, so the callback always receives a value.
        cs.cachedId = Locale.ENGLISH.language
        callback.apply(cs.cachedId!!)
    }

}
