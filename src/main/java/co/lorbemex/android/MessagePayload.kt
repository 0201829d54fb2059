package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * The JSON body of a chat message: its type (text, greeting, event, photo, video, document,
 * choices, options), its content, and what each type carries.
 */
class MessagePayload {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("content")
    var content: String = ""

    @SerializedName("title")
    var title: String? = null

    @SerializedName("local_id")
    var localId: Int = 0

    @SerializedName("media_id")
    var mediaId: Int? = null

    @SerializedName("event")
    var event: String? = null

    @SerializedName("member_identity")
    var identity: String? = null

    @SerializedName("member_name")
    var memberName: String? = null

    @SerializedName("agent")
    var agent: Agent? = null

    @SerializedName("to_agent")
    var toAgent: Agent? = null

    @SerializedName("to_virtual_agent")
    var toVirtualAgent: Agent? = null

    @SerializedName("escalation_reason")
    var escalationReason: String? = null

    @SerializedName("escalation_id")
    var escalationId: Int? = null

    @SerializedName("deflection")
    var deflection: Deflection? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("timeout")
    var timeout: Boolean = false

    @SerializedName("image")
    var image: Attachment? = null

    @SerializedName("video")
    var video: Attachment? = null

    @SerializedName("document")
    var document: Attachment? = null

    @SerializedName("buttons")
    var buttons: List<String>? = null

    fun memberIdentity(): String = identity ?: ""

    /** A file sent in a message: where it is, its name and its MIME type. */
    class Attachment {
        @SerializedName("url")
        var url: String? = null

        @SerializedName("file_name")
        var fileName: String? = null

        @SerializedName("type")
        var type: String? = null
    }
}
