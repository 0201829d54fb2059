package co.lorbemex.android

/**
 * JSON body with "text" and "smart_action_id". The id may be null.
 */
class SmartActionPayload(text: String, smartActionId: Int?) {
    @JsonKey("text")
    @JvmField
    var text: String = text

    @JsonKey("smart_action_id")
    @JvmField
    var smartActionId: Int? = smartActionId
}
