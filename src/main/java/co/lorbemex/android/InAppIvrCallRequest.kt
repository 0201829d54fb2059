package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * Body of POST calls/in_app_ivr: tells the support desk of a phone (IVR) call the end user is about
 * to make from the app, with the menu, language, signed token and custom data for it.
 */
class InAppIvrCallRequest(
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("menu_id")
    val menuId: Int,
    @SerializedName("lang")
    val language: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("custom_data")
    val customData: Map<String, Map<String, Any?>>
)
