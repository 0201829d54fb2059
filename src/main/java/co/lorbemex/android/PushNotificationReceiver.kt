/*
 * Decodes chat push broadcasts and forwards them to an optional ChatPushListener. The receiver
 * takes the push type from the "noti_type" extra and checks the fields that type needs. It then
 * either logs a warning naming the first missing field or calls the matching listener method with
 * the values read. Types are the fixed chat events, a "request_" family of smart actions, and
 * anything else, which is only logged.
 */
package co.lorbemex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Push notification receiver of chat messages
 */
class PushNotificationReceiver {

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with no extras is ignored without logging.
            val extras = intent.extras ?: return
            val pushType = extras.getString("noti_type")

            if (pushType == null) {
                // A missing type logs the whole intent.
                Logger.warning("Invalid chat push: %s", intent)
                return
            }

            // Types match exactly. Every branch rejects a chat id of 0 or below first, and only
            // the first failing check is logged.
            when (pushType) {
                "chat_message_sent" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    // Both a null and an empty message are rejected below, so the listener always
                    // gets text.
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_message_sent")
                    } else if (message.isNullOrEmpty()) {
                        Logger.warning("No chat message in push chat_message_sent")
                    } else {
                        listener?.onMessageSent(chatId, message)
                    }
                }
                "chat_assigned" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_assigned")
                    } else if (message.isNullOrEmpty()) {
                        Logger.warning("No chat message in push chat_assigned")
                    } else {
                        listener?.onChatAssigned(chatId, message)
                    }
                }
                "chat_dismissed" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_dismissed")
                    } else {
                        // This type carries no message of its own; the listener gets the localized
                        // dismissal string instead.
                        val defaultMessage = context.getString(R.string.ujet_push_chat_dismissed)
                        listener?.onChatDismissed(chatId, defaultMessage)
                    }
                }
                "chat_ended" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_ended")
                    } else if (message.isNullOrEmpty()) {
                        Logger.warning("No message in push chat_ended")
                    } else {
                        listener?.onChatEnded(chatId, message)
                    }
                }
                "chat_channel_created" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    // The channel sid must be non-empty and is passed on as read.
                    val channelSid = extras.getString("channel_sid")

                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_channel_created")
                    } else if (channelSid.isNullOrEmpty()) {
                        Logger.warning("No channel sid in push chat_channel_created")
                    } else {
                        listener?.onChannelCreated(chatId, channelSid)
                    }
                }
                "transferred" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    // The agent id is not checked, so whatever getIntFromBundle returns for a
                    // missing key reaches the listener.
                    val agentId = UjetUtils.getIntFromBundle(extras, "agent_id")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_transferred")
                    } else {
                        listener?.onChatTransferred(chatId, agentId)
                    }
                }
                "custom" -> {
                    val chatId = UjetUtils.getIntFromBundle(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push custom")
                    } else if (message.isNullOrEmpty()) {
                        Logger.warning("No message in push custom")
                    } else {
                        listener?.onCustomPush(chatId, message)
                    }
                }
                else -> {
                    // Any other type starting with "request_" is a smart action. Its id comes from
                    // "comm_id" rather than "chat_id", and the whole push type string is looked up
                    // with RequestType.fromKey.
                    if (pushType.startsWith("request_")) {
                        val chatId = UjetUtils.getIntFromBundle(extras, "comm_id")
                        // smartActionId is not range-checked and reaches the listener as read.
                        val smartActionId = UjetUtils.getIntFromBundle(extras, "smart_action_id")
                        val message = extras.getString("message")

                        val smartAction = RequestType.fromKey(pushType)

                        if (chatId <= 0) {
                            Logger.warning("No chat id in push %s", pushType)
                        } else if (smartAction == null) {
                            Logger.warning("No smart action type in push %s", pushType)
                        } else if (message.isNullOrEmpty()) {
                            Logger.warning("No message in push %s", pushType)
                        } else {
                            listener?.onSmartAction(chatId, smartActionId, smartAction, message)
                        }
                    } else {
                        // Everything else, including an empty type string, is only logged.
                        Logger.warning("Unknown chat push type: %s", pushType)
                    }
                }
            }
        }
    }

    /**
     * Read on each broadcast, so it can be set or cleared at any time; while it is null, validated
     * pushes are dropped without a log.
     */
    var listener: ChatPushListener? = null

    /**
     * The message parameters are declared nullable, but the receiver only passes non-empty
     * strings, except onChatDismissed, which gets a resource string.
     */
    interface ChatPushListener {
        fun onChatAssigned(chatId: Int, message: String?)
        fun onChatDismissed(chatId: Int, message: String?)
        fun onChatEnded(chatId: Int, message: String?)
        fun onChannelCreated(chatId: Int, channelSid: String?)
        fun onChatTransferred(chatId: Int, agentId: Int)
        fun onMessageSent(chatId: Int, message: String?)
        fun onCustomPush(chatId: Int, message: String?)
        /**
         * extentsionId receives the push's smart_action_id value.
         */
        fun onSmartAction(chatId: Int, extentsionId: Int, type: RequestType, message: String?)
    }

}
