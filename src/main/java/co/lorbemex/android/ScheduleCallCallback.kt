/*
 * Once a VoIP provider is found, reads whether the user has an auth method and resolves the
 * language asynchronously. It then builds a scheduled CallRequest and creates the call through
 * CallService, reporting to the given listener. A provider error maps to onError(0, null) and no
 * available provider maps to onCancel.
 */
package co.lorbemex.android

import java.util.Date
import java.util.TimeZone

class ScheduleCallCallback(
    val callService: CallService,
    val menuId: Int,
    val scheduledAt: Date,
    val phoneNumber: String?,
    val recordingPermission: String?,
    val callback: CallService.CallCreationListener
) : CallService.VoipProviderListener {

    override fun onProviderFound(voipProvider: VoipProvider) {
        val authHelper = AuthHelper(callService.context)
        val isVerified = authHelper.hasAuthMethod()
        callService.resolveLanguage(Converter { value ->
            val language = value
            // If no language is resolved, no call is created and the listener is never notified.
            if (voipProvider != null && language != null) {
                val callRequest = CallRequest()
                // Relies on CallRequest() having a non-null call; otherwise the !! throws.
                callRequest.call!!.menuId = menuId
                val call = callRequest.call!!
                call.language = language
                call.voipProvider = voipProvider.key
                call.callType = CallCreateType.Scheduled.value
                val dateFormat = DateUtils.dateFormat
                // The formatter's zone is set to UTC before formatting, so scheduledAt is written
                // as UTC time.
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                call.scheduledAt = dateFormat.format(scheduledAt)
                call.ticketId = callService.ujetContext.ticketId
                callRequest.phoneNumber = phoneNumber
                call.recordingPermission = recordingPermission
                callRequest.verifiable = isVerified
                callService.createCall(callRequest, callback)
            }
            // The converter's return value is always null.
            null
        })

    }

    override fun onError() {
        callback.onError(0, null)
    }

    override fun onNoProviderAvailable() {
        callback.onCancel()
    }
}
