/*
 * Turns the reply to a call-deflection request into a prompt on the presenter's view for one call.
 * A 200 reply whose body offers at least one usable option is shown with callId, other replies are
 * dropped, and transport failures are only logged.
 */
package co.lorbemex.android

import android.text.TextUtils
import co.lorbemex.android.data.model.CallDeflection

class CallDeflectionCallback internal constructor(
    private val owner: InCallPresenter,
    private val callId: Int
) : HttpCallback<CallDeflection> {

    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<CallDeflection>) {
        // Any status other than 200, including other 2xx codes, ends the handling without a log
        // entry.
        if (response.statusCode != 200) {
            return
        }
        if (!owner.view.isEnabled) {
            return
        }
        // The phone option counts only with a non-empty number, so phoneEnabled true with an empty
        // phoneNumber and every other flag false gives only the debug log.
        val deflection = response.body
        // show the deflection only if at least one option is available
        if (deflection != null &&
            (deflection.emailEnabled || deflection.scheduledCallEnabled || deflection.voicemailEnabled
                || deflection.phoneEnabled && !TextUtils.isEmpty(deflection.phoneNumber))
        ) {
            if (owner.view.isEnabled) {
                owner.view.showCallDeflection(callId, deflection)
            }
        } else {
            Logger.debug("No deflections for long waiting call")
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        Logger.warning(throwable, "Failed to get the call deflection")
    }
}
