package co.lorbemex.android

class PreSessionData {
    /**
     * Holds the "smart_action" object; stays null until one is assigned.
     */
    @JsonKey("smart_action")
    var preSessionData: SmartAction? = null

    /**
     * An inner class, so each instance keeps a reference to its enclosing PreSessionData; only
     * endedAt may be null.
     */
    inner class SmartAction(
            @JsonKey("type")
            var type: String,
            @JsonKey("notified_at")
            var notifiedAt: String,
            @JsonKey("ended_at")
            var endedAt: String?,
            @JsonKey("mandatory")
            var mandatory: Boolean,
            @JsonKey("number_of_photos")
            var photosCount: Int,
            @JsonKey("status")
            var status: String
    )

    companion object
}
