/*
 * Turns call-related push broadcasts into typed callbacks on a listener. The receiver reads a type
 * string from the intent extras, matches it against fixed names and prefixes, pulls the ids that
 * type needs, and calls one listener method when they are valid, logging a warning otherwise. The
 * listener can be set or replaced at any time; while it is null, valid pushes are dropped without
 * a log.
 */
package co.lorbemex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class CallPushReceiver {
    var listener: CallEventListener? = null

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents with no extras are ignored without logging.
            val bundle = intent.extras ?: return

            // The ujet_noti_type key wins, and noti_type is read only when it is absent.
            val notificationType =
                    if (bundle.getString("ujet_noti_type") != null)
                        bundle.getString("ujet_noti_type")
                    else bundle.getString("noti_type")
            if (notificationType == null) {
                Logger.warning("Invalid call push: %s", intent)
                return
            }

            // Exact names other than barge are tested before the request_ and call_ prefixes, so a
            // new exact type sharing one of those prefixes would need to be tested above them to
            // be reached.
            if ("connect_call" == notificationType) {
                val callId = UjetUtils.getIntFromBundle(bundle, "call_id")
                if (callId > 0) {
                    listener?.onCallConnected(callId)
                } else {
                    Logger.warning("No call id in push %s", notificationType)
                }

            } else if ("participant_left" == notificationType) {
                val callId = UjetUtils.getIntFromBundle(bundle, "call_id")
                val participantId = UjetUtils.getIntFromBundle(bundle, "participant_id")
                // Only the call id is validated; participantId is passed on as read.
                if (callId > 0) {
                    listener?.onParticipantLeft(callId, participantId)
                } else {
                    Logger.warning("No call id in push %s", notificationType)
                }

            } else if ("transferred" == notificationType) {
                val callId = UjetUtils.getIntFromBundle(bundle, "call_id")
                if (callId > 0) {
                    listener?.onTransferred(callId)
                } else {
                    Logger.warning("No call id in push %s", notificationType)
                }

            } else if (notificationType.startsWith("request_")) {
                val commId = UjetUtils.getIntFromBundle(bundle, "comm_id")
                val smartActionId = UjetUtils.getIntFromBundle(bundle, "smart_action_id")
                // The whole type string, prefix included, is the key given to RequestType.fromKey,
                // and only commId and the parsed action are validated.
                val action = RequestType.fromKey(notificationType)
                if (commId > 0 && action != null) {
                    listener?.onSmartAction(commId, smartActionId, action, bundle.getString("message"))
                } else {
                    Logger.warning("No call id or smart action type in push %s", notificationType)
                }

            } else if (notificationType.startsWith("call_")) {
                val callId = UjetUtils.getIntFromBundle(bundle, "call_id")
                // Drops the five-character call_ prefix, so call_ended looks up ended.
                val strCallStatus = notificationType.substring(5)
                val callStatus = CallStatus.fromKey(strCallStatus)
                if (callId > 0 && callStatus != null) {
                    listener?.onCallStatus(callId, callStatus)
                } else {
                    Logger.warning("No call id or status in push %s", notificationType)
                }

            } else if ("barge" == notificationType) {
                // Unlike the other types, call_id is read as a string and parsed; when it is
                // absent the push is dropped without a warning.
                val callId = bundle.getString("call_id")?.toInt() ?: return
                if (callId > 0) {
                    listener?.onBarge(callId, bundle.getString("message"))
                } else {
                    Logger.warning("No call id in push %s", notificationType)
                }
            } else {
                Logger.warning("Unknown call push type: %s", notificationType)
            }
        }
    }

    /**
     * Each method gets ids already checked to be positive, except participantId and smartActionId.
     */
    interface CallEventListener {
        fun onCallConnected(callId: Int)
        fun onParticipantLeft(callId: Int, participantId: Int)
        fun onTransferred(callId: Int)
        fun onSmartAction(commId: Int, smartActionId: Int, action: RequestType, message: String?)
        fun onCallStatus(callId: Int, status: CallStatus)
        fun onBarge(callId: Int, message: String?)
    }
}
