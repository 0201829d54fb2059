/*
 * Chat record whose fields map to JSON names through Gson annotations and whose URL path is chats.
 * chatStatus turns the raw status string into an AssignmentStatus, and equals and hashCode combine
 * id, that status, channelSid and agent.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.AssignmentStatus
import co.lorbemex.android.ConfigResponse
import com.google.gson.annotations.SerializedName

class Chat @Keep constructor(

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("status_text")
    val statusText: String? = null,

    @SerializedName("channel_sid")
    val channelSid: String? = null,

    @SerializedName("timeout_at")
    val timeoutAt: String? = null

) : ConfigResponse() {

    val chatStatus: AssignmentStatus
        get() {
            // Falls back to Queued when status is null or the lookup yields null.
            return status?.let { AssignmentStatus.get(it) } ?: AssignmentStatus.Queued
        }

    override fun getUrlPath(): String {
        return "chats"
    }

    fun hasTimeout(): Boolean {
        // An empty string counts as no timeout, the same as null.
        return !(timeoutAt.isNullOrEmpty())
    }

    override fun equals(other: Any?): Boolean {
        if (other is Chat) {
            // A null and an empty channelSid count as equal, and a non-empty one must match
            // exactly; chatStatus is compared by identity.
            return id == other.id &&
                    chatStatus === other.chatStatus &&
                    (channelSid.isNullOrEmpty() && other.channelSid.isNullOrEmpty() || !channelSid.isNullOrEmpty() && channelSid == other.channelSid) &&
                    (agent == null && other.agent == null || agent == other.agent)
        }
        return false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + chatStatus.hashCode()
        // Empty channelSid hashes as 0, in line with equals treating it like null.
        result = 31 * result + (if (channelSid.isNullOrEmpty()) 0 else channelSid.hashCode())
        result = 31 * result + agent?.id.hashCode()
        return result
    }

    override fun toString(): String {
        return "Chat(status=$status, statusText=$statusText, channelSid=$channelSid, timeoutAt=$timeoutAt)"
    }
}
