/*
 * Caches the fields of a text message (text, notified and ended times, status) as a
 * PersistentCache of type TEXT, stored under its own file name. reload copies a stored copy back
 * into these fields. When nothing is stored, text is reset to empty and the other fields to null.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class AttachTextMessage: PersistentCache() {
    @SerializedName("text")
    var text: String = ""

    @JvmField
    @SerializedName("notified_at")
    var notifiedAt: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("ended_at")
    var endedAt: String? = null

    override fun getVerificationType(): RequestType = RequestType.TEXT

    override fun getFileName(): String = "attachTextCache.json"

    override fun isNotified(): Boolean {
        // A message counts as notified only when the timestamp is non-null and non-empty, so an
        // empty string means not notified.
        return notifiedAt.isNullOrEmpty().not()
    }

    override fun reload() {
        val cache = load(AttachTextMessage::class.java)
        text = cache?.text ?: ""
        notifiedAt = cache?.notifiedAt
        endedAt = cache?.endedAt
        status = cache?.status
    }

    override fun setNotifiedAt(notifiedTime: String) {
        notifiedAt = notifiedTime
    }
}
