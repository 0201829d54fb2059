package co.lorbemex.android

internal class ChatRequestBody {
    @JsonKey("phone_number")
    var phoneNumber: String = ""

    /**
     * With the no-argument constructor, menu 1 and an empty phone number are sent unless set
     * afterwards.
     */
    @JsonKey("menu_id")
    var menuId = 1

    @JsonKey("lang")
    var language: String? = null

    @JsonKey("custom_data_signed")
    var signedCustomData: String? = null

    @JsonKey("custom_data_unsigned")
    var unsignedCustomData: Map<String, Map<String, Any>>? = null

    constructor()

    constructor(
        phoneNumber: String,
        menuId: Int,
        language: String?,
        signedCustomData: String?,
        unsignedCustomData: Map<String, Map<String, Any>>?
    ) {
        this.phoneNumber = phoneNumber
        this.menuId = menuId
        this.language = language
        this.signedCustomData = signedCustomData
        this.unsignedCustomData = unsignedCustomData
    }

}
