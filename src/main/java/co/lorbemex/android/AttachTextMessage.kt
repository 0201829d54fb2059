package co.lorbemex.android

internal class AttachTextMessage: PersistentCache() {
    @JsonName("text")
    var text: String = ""

    @JvmField
    @JsonName("notified_at")
    var notifiedAt: String? = null

    @JsonName("status")
    var status: String? = null

    @JsonName("ended_at")
    var endedAt: String? = null

    override var type: RequestType? = RequestType.TEXT

    override var fileName: String? = "attachTextCache.json"

    override fun isNotified(): Boolean {
        // Both null and empty count as not notified.
        return notifiedAt.isNullOrEmpty().not()
    }

    /**
     * Every field is overwritten. When nothing loads, text becomes empty and the other fields
     * become null.
     */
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
