/*
 * Stores the resolved language in the shared settings and passes it to the listener. On error it
 * falls back to the English language code, so the listener is called once on either path.
 */
package co.lorbemex.android

import java.util.Locale

internal class LanguageCallback(private val settings: ChatPresenterDependencies,
                                private val listener: Converter<String>) :
    UseCase.TaskListener<RequestHandler.RequestParams> {
  override fun onSuccess(response: RequestHandler.RequestParams) {
    settings.currentLanguage = response.value
    listener.apply(settings.currentLanguage)
  }

  override fun onError() {
    settings.currentLanguage = Locale.ENGLISH.language
    listener.apply(settings.currentLanguage)
  }
}
