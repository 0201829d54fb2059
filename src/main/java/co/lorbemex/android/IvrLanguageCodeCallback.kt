package co.lorbemex.android

/**
 * HTTP callback to get the language code of the IVR.
 */
internal class IvrLanguageCodeCallback(
    private val presenter: DialPresenter
) : SimpleResultCallback<Any?>() {

    override fun onSuccess(result: Any?) {
        presenter.apply {
            // result must be RequestHandler.RequestParams. ivrId is set before informIvrCall runs.
            ivrId = (result as RequestHandler.RequestParams).value
            informIvrCall()
        }

    }
}
