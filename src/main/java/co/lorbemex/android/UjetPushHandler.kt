package co.lorbemex.android

import android.content.Context
import android.os.Bundle

/**
 * Takes the data of a push and, when it is the support SDK's ("ujet_noti_type" or "noti_type"),
 * hands it to the SDK's chat or call receivers as a local broadcast.
 */
class UjetPushHandler(private val context: Context) {

    /** Returns whether the push was the SDK's. */
    fun handle(data: Map<String, String>): Boolean {
        val type = data["ujet_noti_type"] ?: data["noti_type"] ?: return false
        val extras = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        if (type.startsWith("chat_")) {
            UjetBroadcasts.sendChatPush(context, extras)
        } else {
            UjetBroadcasts.sendCallPush(context, extras)
        }
        return true
    }
}
