/*
 * Request body for starting a chat, serialized by Gson under snake_case keys; values come from the
 * five-argument constructor or are assigned after the empty one.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class ChatRequestBody {
    @SerializedName("phone_number")
    var phoneNumber: String = ""

    /**
     * With the empty constructor, menuId stays 1 and the nullable fields stay null.
     */
    @SerializedName("menu_id")
    var menuId = 1

    @SerializedName("lang")
    var language: String? = null

    @SerializedName("custom_data_signed")
    var signedCustomData: String? = null

    @SerializedName("custom_data_unsigned")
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
